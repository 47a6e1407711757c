// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Settings kept as YAML. A path is dotted: "Messages.Prefix" is Prefix under Messages. A value
 * missing here is taken from the defaults.
 */
public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<String, Object>();
    private YamlConfiguration defaults;
    private final Options options = new Options();

    /** Whether save also writes the defaults that this configuration lacks. */
    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() {
        return options;
    }

    public void setDefaults(YamlConfiguration values) {
        defaults = values;
    }

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /** The list's items as text; an empty list when the path holds none. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public void load(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public void load(Reader reader) throws IOException {
        try {
            Object loaded = new Yaml().load(reader);
            root = loaded instanceof Map ? section((Map<?, ?>) loaded) : new LinkedHashMap<String, Object>();
        } catch (YAMLException e) {
            throw new IOException("Not valid YAML: " + e.getMessage(), e);
        }
    }

    /** Writes the settings as block-style YAML, with the missing defaults when copyDefaults is on. */
    public void save(File file) throws IOException {
        if (options.copyDefaults && defaults != null) {
            fill(root, defaults.root);
        }
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        File folder = file.getAbsoluteFile().getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(style).dump(root, writer);
        }
    }

    /** A copy of the map with text keys and every nested map copied the same way. */
    private static Map<String, Object> section(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            copy.put(String.valueOf(entry.getKey()), value instanceof Map ? section((Map<?, ?>) value) : value);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static void fill(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object mine = target.get(entry.getKey());
            if (mine == null) {
                Object value = entry.getValue();
                target.put(entry.getKey(), value instanceof Map ? section((Map<?, ?>) value) : value);
            } else if (mine instanceof Map && entry.getValue() instanceof Map) {
                fill((Map<String, Object>) mine, (Map<String, Object>) entry.getValue());
            }
        }
    }
}
