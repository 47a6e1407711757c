package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;
import static standin.Harness.has;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Harness;

public class VisibilityTest {
    static final String CFG = "plugins/PlayerVisibility/config.yml";
    Harness h;
    String started;

    @Before
    public void start() throws Exception {
        h = new Harness();
        started = h.start();
        h.run("join Alice", "join Bob");
    }

    @After
    public void stop() {
        h.stop();
    }

    void restart(String config) throws Exception {
        has(h.stop(), "Player Visibility v1.0 is now Disabled.");
        h.write(CFG, config);
        h.start();
    }

    /** Job 1: enable starts Metrics, writes the config and copies missing defaults into an existing one. */
    @Test
    public void enable() throws Exception {
        has(started, "[PlayerVisibility] Player Visibility v1.0 is now Enabled.");
        has(h.read(CFG), "Item On: 378", "Item Off: 341", "Time: 5");
        h.ticks(1);
        has(h.report(10), "plugin=PlayerVisibility", "version=1.0", "players=2");
        restart("Time: 1\nItem On: 341\n");
        has(h.read(CFG), "Time: 1", "Item On: 341", "Item Off: 341", "Toggled On:", "No Permissions:");
    }

    /** Job 2: right-click by id without perm, then with it: hides once (Ignore kept, one message), swaps the held item, saves. */
    @Test
    public void rightClickSwapsHeldItem() throws Exception {
        has(h.run("click Alice"), "[Alice] §7[§aVisibility§7] §cYou don't have permission to toggle");
        String out = h.run("perm Carol Visibility.Ignore", "join Carol", "op Alice", "hold Alice 4",
                "give Alice MAGMA_CREAM", "click Alice", "sees Alice", "inv Alice");
        assertFalse(out, out.contains("Please wait"));
        assertEquals(out, 1, out.split("now §chidden").length - 1);
        has(out, "[Alice] §7[§aVisibility§7] §7The players are now §chidden", "click's own use is cancelled",
                "Alice sees [Carol], not [Bob]", "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\"",
                "slot 4: SLIME_BALL:0 x1 \"§7Players are §coff\" [§7Toggle player visibility]");
        has(h.read(CFG), "Alice: has the players off");
    }

    /** Job 2: the cooldown thread holds Time seconds, then the reverse click shows all and swaps back, though Bob toggled meanwhile. */
    @Test
    public void cooldownThread() throws Exception {
        restart(h.read(CFG).replace("Time: 5", "Time: 1"));
        h.run("join Alice", "join Bob", "op Alice", "click Alice", "op Bob", "Bob /hide");
        has(h.run("click Alice", "Alice /show"), "Please wait before toggling again.");
        Thread.sleep(2000);
        has(h.run("click Alice", "sees Alice", "inv Alice"), "now §avisible", "Alice sees [Bob], not []",
                "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\"");
    }

    /** Job 3: /hide and /show toggle without swapping the held item; perm refused; cooldown. */
    @Test
    public void hideShowCommands() throws Exception {
        has(h.run("Alice /hide"), "[Alice] §7[§aVisibility§7] §cYou don't have permission to toggle");
        has(h.run("op Alice", "Alice /hide", "sees Alice", "inv Alice", "Alice /show"), "now §chidden",
                "Alice sees [], not [Bob]", "slot 0: MAGMA_CREAM", "Please wait");
        has(h.read(CFG), "Alice: has the players off");
        has(h.run("give Bob SLIME_BALL", "op Bob", "Bob /show", "inv Bob"),
                "[Bob] §7[§aVisibility§7] §7The players are now §avisible", "slot 0: SLIME_BALL");
    }

    /** Job 4: first join gets the Item On item; a saved off state is restored after a restart, to later joiners too. */
    @Test
    public void join() throws Exception {
        has(h.run("inv Bob"), "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\" [§7Toggle player visibility]");
        h.run("op Alice", "Alice /hide");
        restart(h.read(CFG));
        has(h.run("join Bob", "join Alice", "join Carol", "sees Alice"), "[Alice] §7[§aVisibility§7] §7The players are now §chidden",
                "Alice sees [], not [Bob, Carol]");
    }

    /** Job 5: /visibility help, info, config, config reload (saveDefaultConfig, then the edited file read), perms, usage, console. */
    @Test
    public void visibilityCommand() throws Exception {
        restart(h.read(CFG).replace("No Permissions: You don't have permission to use this command.", "No Permissions: Nope"));
        h.run("join Bob");
        String out = h.run("Bob /visibility", "Bob /visibility info", "Bob /visibility config",
                "Bob /visibility config reload", "Bob /visibility foo", "/visibility");
        has(out, "Player Visibility Help", "/hide§7 -> §3Toggle player off", "§3Plugin by§7 -> §bexamplemaker",
                "Plugin version§7 -> §b1.0", "[Bob] §c[Visibility] Nope", "[Bob] /visibility [info | config [reload]]",
                "[Player Visibility] Only users can use this command");
        assertFalse(out, out.contains("Reload the config"));
        new File(h.folder, CFG).delete();
        has(h.run("op Bob", "Bob /visibility", "Bob /visibility config", "Bob /visibility config reload"),
                "/visibility config reload§7 -> §3Reload the config", "Config§7 -> §cUnloaded", "Reloading the config...");
        has(h.read(CFG), "Item On: 378");
        assertFalse(h.ticks(19).contains("Reload complete"));
        has(h.ticks(1), "[Bob] §7[§aVisibility§7] Reload complete");
        h.replace(CFG, "to toggle the players.", "to toggle.");
        h.run("Bob /visibility config reload");
        has(h.run("join Alice", "click Alice"), "[Alice] §7[§aVisibility§7] §cYou don't have permission to toggle.");
    }
}
