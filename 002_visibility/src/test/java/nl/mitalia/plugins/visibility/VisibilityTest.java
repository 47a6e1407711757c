/*
 * Each test edits or writes config.yml, starts the plugin through a Harness, feeds it scripted
 * lines (join, perm, click, sees, inv, commands) and checks the returned output or the config text
 * with Harness.has. The @Before step only builds the Harness and the plugin folder, so every test
 * must call start itself, choosing whether a config exists first. Cooldown expiry is checked with
 * a real-time sleep, while the reload delay is checked with game ticks.
 */
package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;
import static standin.Harness.has;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Harness;

public class VisibilityTest {
    /**
     * Relative to h.folder, as the delete in commands shows, so read, write and replace all reach
     * the same file.
     */
    static final String CFG = "plugins/PlayerVisibility/config.yml";
    Harness h;

    @Before
    public void folder() throws Exception {
        h = new Harness();
        // The folder is created before any start so that start(config) can put a config.yml in
        // place for the plugin to read on enable.
        new File(h.folder, "plugins/PlayerVisibility").mkdirs();
    }

    /**
     * With null no file is written and the plugin creates its defaults; with text, that text is
     * what enable finds.
     */
    String start(String config) throws Exception {
        if (config != null) h.write(CFG, config);
        return h.start();
    }

    @After
    public void stop() {
        h.stop();
    }

    /** Job 1: enable writes the config, fills missing keys from the defaults; disable lines. */
    @Test
    public void enableFillsMissingKeys() throws Exception {
        // The config holds only Time, so the checks that follow show the kept value beside keys
        // filled from the defaults.
        has(start("Time: 1\n"), "[PlayerVisibility] Player Visibility v1.0 is now Enabled.");
        String c = h.read(CFG);
        has(c, "Time: 1");
        has(c, "Item On: 378");
        has(c, "Toggled Off:");
        has(h.stop(), "Player Visibility v1.0 is now Disabled.");
    }

    /** Jobs 2, 3: no-perm message, hide (Ignore kept), state saved, item swap, cooldown, expiry after Time despite a second toggler. */
    @Test
    public void toggleCooldownAndBack() throws Exception {
        start("Time: 1\n");
        // Bob has no permissions, so his click is refused; Carol holds Ignore, so she stays
        // visible to a hider; Carol also holds Hide for the second-toggler check.
        h.run("join Alice", "join Bob", "join Carol", "perm Alice Visibility.Hide", "perm Alice Visibility.Show",
                "perm Carol Visibility.Ignore", "perm Carol Visibility.Hide");
        has(h.run("click Bob", "sees Bob"), "[Bob] §7[§aVisibility§7] §cYou don't have permission to toggle the players.");
        String c = h.run("click Alice", "sees Alice", "inv Alice");
        has(c, "[Alice] §7[§aVisibility§7] §7The players are now §chidden§7.");
        // Carol stays listed as seen because of Visibility.Ignore, while Bob is hidden.
        has(c, "* Alice sees [Carol], not [Bob]");
        has(c, "slot 0: SLIME_BALL:0 x1 \"§7Players are §coff\"");
        has(h.read(CFG), "Alice: has the players off");
        // Alice's second click falls inside her cooldown and is refused, while Carol's toggle in
        // the same run must work and must not touch Alice's state.
        c = h.run("click Alice", "sees Alice", "click Carol");
        has(c, "[Alice] §7[§aVisibility§7] §cPlease wait before toggling again.", "[Carol] §7[§aVisibility§7] §7The players are now §chidden");
        has(c, "* Alice sees [Carol], not [Bob]");
        // Time: 1 gives a one-second cooldown measured in real time, so 2500 ms outlasts it with a
        // margin.
        Thread.sleep(2500);
        c = h.run("click Alice", "sees Alice", "inv Alice");
        has(c, "§7The players are now §avisible§7.");
        has(c, "* Alice sees [Bob, Carol], not []");
        has(c, "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\"");
        has(h.read(CFG), "Alice: has the players on");
    }

    /** Job 4: a saved off state hides the others from the joiner, and a later joiner from the hider; first join gets the magma cream. */
    @Test
    public void joinRestoresOffStateAndGivesCream() throws Exception {
        // The config holds only Alice's saved state, so the off state must come from the file on
        // the first enable.
        start("Alice: has the players off\n");
        has(h.run("join Bob", "inv Bob"), "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\"");
        // Alice joins after Bob, and Carol after Alice, so both directions of hiding are checked:
        // the joiner hiding the others, and the hider hiding a later joiner.
        String s = h.run("join Alice", "join Carol", "sees Alice", "sees Bob", "sees Carol");
        has(s, "[Alice] §7[§aVisibility§7] §7The players are now §chidden§7.");
        has(s, "* Alice sees [], not [Bob, Carol]");
        has(s, "* Bob sees [Alice, Carol], not []");
        has(s, "* Carol sees [Bob, Alice], not []");
    }

    /** Job 5: help, info, config Loaded/Unloaded, reload, permissions, usage, console. */
    @Test
    public void commands() throws Exception {
        start(null);
        h.run("join Alice", "join Bob", "perm Alice Visibility.Command.Config", "perm Alice Visibility.Command.ConfigReload");
        has(h.run("Alice /visibility"), "§3Player Visibility Help");
        has(h.run("Alice /visibility info"), "[Alice] §3Plugin version§7 -> §b1.0");
        has(h.run("Alice /visibility config"), "[Alice] §bConfig§7 -> §aLoaded");
        String no = "[Bob] §c[Visibility] You don't have permission to use this command.";
        has(h.run("Bob /visibility config"), no);
        has(h.run("Bob /visibility config reload"), no);
        // The message is changed on disk only; the later refusal to Bob proves that the reload
        // read the edited file.
        h.replace(CFG, "to toggle the players.", "to toggle.");
        has(h.run("Alice /visibility config reload"), "[Alice] §7[§aVisibility§7] Reloading the config...");
        // The reply is delayed: after 19 ticks there is no completion line, and the 20th tick
        // brings it.
        assertFalse(h.ticks(19).contains("Reload complete"));
        has(h.ticks(1), "[Alice] §7[§aVisibility§7] Reload complete");
        has(h.run("click Bob"), "[Bob] §7[§aVisibility§7] §cYou don't have permission to toggle.");
        has(h.run("Alice /visibility foo"), "[Alice] /visibility [info | config [reload]]");
        has(h.run("/visibility"), "[Player Visibility] Only users can use this command");
        // With the file deleted, config reports Unloaded.
        new File(h.folder, CFG).delete();
        has(h.run("Alice /visibility config"), "[Alice] §bConfig§7 -> §cUnloaded");
    }
}
