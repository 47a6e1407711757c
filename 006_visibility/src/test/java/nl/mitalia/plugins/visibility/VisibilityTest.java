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
        h.run("join Alice", "join Bob", "perm Alice Visibility.Hide", "perm Alice Visibility.Show");
    }

    @After
    public void stop() {
        h.stop();
    }

    void restart(String from, String to) throws Exception {
        has(h.stop(), "Player Visibility v1.0 is now Disabled.");
        h.replace(CFG, from, to);
        h.start();
    }

    /** Job 1: enable writes the default config and prints the enabled line. */
    @Test
    public void enable() throws Exception {
        has(started, "[PlayerVisibility] Player Visibility v1.0 is now Enabled.");
        has(h.read(CFG), "Enabled-World: world", "Slot: 0", "Name: MAGMA_CREAM", "Time: 3");
    }

    /** Job 2: right-click without perm, then with it (item names in lower case): one hide (Ignore kept), item, sound, effect, state saved. */
    @Test
    public void rightClickToggle() throws Exception {
        restart("Name: MAGMA_CREAM", "Name: magma_cream");
        h.run("join Alice", "join Bob", "perm Alice Visibility.Hide");
        has(h.run("join Carol", "click Carol"), "[Carol] §7[§aVisibility§7] §cYou don't have permission to toggle");
        h.run("perm Carol Visibility.Ignore");
        String out = h.run("click Alice", "sees Alice", "inv Alice");
        assertFalse(out, out.contains("Please wait"));
        has(out, "[Alice] §7[§aVisibility§7] §7The players are now §chidden",
                "Alice hears ORB_PICKUP", "Alice sees effect ENDER_SIGNAL", "click's own use is cancelled",
                "Alice sees [Carol], not [Bob]", "slot 0: SLIME_BALL:0 x1 \"§7Players are §coff\" [§7Right-click to show");
        has(h.read(CFG), "Alice: has the players off");
    }

    /** Job 3: the cooldown thread holds Spam.Time seconds, then the reverse click works, though Bob toggled meanwhile. */
    @Test
    public void cooldownThread() throws Exception {
        restart("Time: 3", "Time: 1");
        h.run("join Alice", "join Bob", "op Alice", "click Alice", "op Bob", "Bob /hide");
        has(h.run("click Alice", "Alice /show"), "Please wait before toggling again.");
        Thread.sleep(2000);
        has(h.run("click Alice", "sees Alice", "inv Alice"), "now §avisible", "Alice sees [Bob], not []",
                "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\"");
    }

    /** Job 4: /hide and /show in the enabled world named in another case; perm refused; cooldown. */
    @Test
    public void hideShowCommands() throws Exception {
        has(h.run("join Dave World", "Dave /hide"), "[Dave] §7[§aVisibility§7] §cYou don't have permission");
        String out = h.run("op Dave", "Dave /hide", "sees Dave", "inv Dave", "Dave /show");
        has(out, "now §chidden", "Dave hears ORB_PICKUP", "Dave sees [], not [Alice, Bob]", "slot 0: SLIME_BALL", "Please wait");
        assertFalse(out, out.contains("disabled"));
    }

    /** Job 5: leaving the world shows all and disables toggles; coming back applies the saved state. */
    @Test
    public void worldChange() {
        h.run("Alice /hide");
        has(h.run("world Alice nether", "sees Alice"), "now §avisible", "Alice sees [Bob], not []");
        String out = h.run("click Alice", "Alice /show");
        assertEquals(out, 2, out.split("The plugin is disabled for this world").length - 1);
        has(h.run("world Alice WORLD", "sees Alice"), "now §chidden", "Alice sees [], not [Bob]");
    }

    /** Job 6: dropping from Items.Slot in the enabled world is cancelled; other slots and worlds drop. */
    @Test
    public void dropGuard() {
        has(h.run("drop Alice"), "[Alice] §c§7[§aVisibility§7] §cYou can't drop the Player Visibilty Item",
                "drop cancelled: Alice keeps MAGMA_CREAM");
        has(h.run("hold Alice 1", "give Alice SLIME_BALL", "drop Alice"), "Alice dropped SLIME_BALL");
        has(h.run("world Alice nether", "hold Alice 0", "drop Alice"), "Alice dropped MAGMA_CREAM");
    }

    /** Job 7: clicking slot Items.Slot is denied in the enabled world only. */
    @Test
    public void inventoryGuard() {
        has(h.run("hold Alice 1", "give Alice SLIME_BALL", "invclick Alice 0", "invclick Alice 1"), "click on slot 0 denied", "picks up SLIME_BALL:0 x1 from slot 1");
        has(h.run("world Alice nether", "invclick Alice 0"), "Alice picks up MAGMA_CREAM");
    }

    /** Job 8: first join gets the item in slot 0; a saved off state is applied after a restart, to later joiners too. */
    @Test
    public void join() throws Exception {
        has(h.run("inv Bob"), "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\" [§7Right-click to hide");
        h.run("Alice /hide");
        restart("", "");
        has(h.run("join Bob", "join Alice", "join Carol", "sees Alice"), "[Alice] §7[§aVisibility§7] §7The players are now §chidden",
                "Alice sees [], not [Bob, Carol]");
    }

    /** Job 9: /visibility help, info, config, config reload (reads the edited file), perms, usage, console. */
    @Test
    public void visibilityCommand() throws Exception {
        String out = h.run("Bob /visibility", "Bob /visibility info", "Bob /visibility config",
                "Bob /visibility config reload", "Bob /visibility foo", "/visibility");
        has(out, "Player Visibility Help", "/hide§7 -> §3Toggle players off", "§3Plugin by§7 -> §bexampledev",
                "Plugin version§7 -> §b1.0", "[Bob] §7[§aVisibility§7] §cYou don't have permission to use this command.",
                "[Bob] /visibility [info | config [reload]]", "[Player Visibility] Only users can use this command");
        assertFalse(out, out.contains("Reload the config"));
        new File(h.folder, CFG).delete();
        has(h.run("op Bob", "Bob /visibility", "Bob /visibility config"),
                "/visibility config reload§7 -> §3Reload the config", "Config§7 -> §cUnloaded");
        h.write(CFG, "Messages:\n  Prefix: '&5> '\n");
        has(h.run("Bob /visibility config reload"), "[Bob] §5> Reloading the config...");
        assertFalse(h.ticks(19).contains("Reload complete"));
        has(h.ticks(1), "[Bob] §5> Reload complete");
    }

    /** Job 10: Metrics reports when Metrics-OptOut is false, not when true. */
    @Test
    public void metrics() throws Exception {
        h.ticks(1);
        has(h.report(10), "plugin=PlayerVisibility", "version=1.0", "players=2");
        restart("Metrics-OptOut: false", "Metrics-OptOut: true");
        h.ticks(1);
        assertNull(h.report(2));
    }
}
