/*
 * Each test drives a PlayerVisibility plugin through a Harness and checks the text the plugin
 * prints, the inventories, who sees whom, and the config file. The helpers share out: run, start
 * and a few direct assignments of stop or ticks replace it, and has and no always test the latest
 * value, so a check must come after the run whose output it means. restart stops the plugin, edits
 * config.yml and starts it again so that enable reads the change; it does not update out.
 * Cooldowns are tested with a real-time sleep and the reload delay with ticks.
 */
package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;

import org.junit.*;

import standin.Harness;

/** JOBS.md 005_visibility, one test per job. */
public class VisibilityTest {
    /**
     * Short pieces of the plugin's messages and item descriptions, matched with contains against
     * out; CREAM is the on item and SLIME the off item.
     */
    static final String CFG = "plugins/PlayerVisibility/config.yml", OFF = "now §chidden", ON = "now §avisible",
            CREAM = "MAGMA_CREAM:0 x1 \"§7Players are §aon\" [§7Right-click to hide", SLIME = "SLIME_BALL:0 x1 \"§7Players are §coff\"",
            WAIT = "Please wait", NOPERM = "You don't have permission to toggle", NOCMD = "don't have permission to use";
    Harness h;
    /**
     * Holds only the latest output, so each has or no check looks only at the most recent run,
     * start, stop or ticks call.
     */
    String out;

    @Before
    public void up() throws Exception {
        h = new Harness();
        out = h.start();
    }

    @After
    public void down() {
        h.stop();
    }

    void has(String... parts) {
        Harness.has(out, parts);
    }

    void no(String... parts) {
        Harness.no(out, parts);
    }

    /**
     * Replaces out rather than adding to it, so earlier output is gone after each call.
     */
    void run(String... lines) {
        out = h.run(lines);
    }

    /**
     * The edit is made while the plugin is stopped, so the next enable reads it and no in-memory
     * copy can write over it first.
     */
    void restart(String from, String to) throws Exception {
        h.stop();
        h.replace(CFG, from, to);
        h.start();
    }

    /** Job 1: enable writes the config; disable prints its lines and saves the config. */
    @Test
    public void enableDisable() throws Exception {
        has("Player Visibility v1.0 is now Enabled.");
        assertTrue(h.read(CFG).contains("Name: MAGMA_CREAM"));
        run("join Alice", "Alice /visibility info");
        no("Unknown command");
        // The file is emptied while the plugin runs; because Name: SLIME_BALL is back in the file
        // after stop, disable must save the config it holds in memory.
        h.write(CFG, "");
        out = h.stop();
        has("is now Disabled.");
        assertTrue(h.read(CFG).contains("Name: SLIME_BALL"));
    }

    /** Job 2: click toggles once (Ignore kept), no perm, cooldown thread and expiry despite a second toggler. */
    @Test
    public void clickToggles() throws Exception {
        // Time: 1 gives a one-second cooldown, which the 1500 ms sleep below outlasts.
        restart("Time: 3", "Time: 1");
        // Carol holds Ignore, so she stays visible to Alice; Bob has no permissions, so his click
        // is refused.
        run("perm Carol Visibility.Ignore", "perm Carol Visibility.Hide", "perm Alice Visibility.Hide", "perm Alice Visibility.Show",
                "join Carol", "join Bob", "join Alice", "click Alice");
        // The first click must hide at once, with no wait or permission line, and cancel the
        // item's own use.
        has(OFF, "click's own use is cancelled");
        no(WAIT, NOPERM);
        // Alice's second click falls inside her cooldown, while Carol's own toggle in the same run
        // still works.
        run("sees Alice", "inv Alice", "click Alice", "click Bob", "click Carol");
        has(WAIT, "Alice sees [Carol], not [Bob]", "slot 0: " + SLIME, "[Bob] §7[§aVisibility§7] §c" + NOPERM, "[Carol] §7[§aVisibility§7] §7The players are " + OFF);
        no(ON);
        assertTrue(h.read(CFG).contains("Alice: has the players off"));
        // 1500 ms is longer than the one-second cooldown, so the next click shows the players
        // again.
        Thread.sleep(1500);
        run("click Alice", "sees Alice", "inv Alice");
        has(ON, "Alice sees [Carol, Bob], not []", "slot 0: " + CREAM);
        no(WAIT);
        assertTrue(h.read(CFG).contains("Alice: has the players on"));
    }

    /** Job 3: /show removes ItemOff stacks, /hide; command cooldown; no perm; console. */
    @Test
    public void commands() {
        // Alice gets slime balls in slots 1 and 5, so the no("SLIME_BALL") check below shows that
        // /show took every stack of the off item.
        run("perm Alice Visibility.Show", "perm Alice Visibility.Hide", "perm Bob Visibility.Hide", "join Bob", "join Alice",
                "hold Alice 1", "give Alice SLIME_BALL", "hold Alice 5", "give Alice SLIME_BALL", "Bob /hide", "sees Bob", "inv Bob");
        has(OFF, "Bob sees [], not [Alice]", "slot 0: " + SLIME);
        // Alice's /hide right after /show is refused by the cooldown; the console /hide is checked
        // by the absence of an Only users line.
        run("Alice /show", "inv Alice", "sees Alice", "Alice /hide", "Bob /show", "/hide");
        has(ON, "slot 0: " + CREAM, "Alice sees [Bob]", WAIT, "[Bob] §7[§aVisibility§7] §c" + NOPERM);
        no("SLIME_BALL", OFF, "Only users");
    }

    /** Job 4: first join gets ItemOn in Items.Slot; the off state is restored on rejoin and after a restart, and hides later joiners. */
    @Test
    public void join() throws Exception {
        // Quitting and rejoining must bring back the off state from the earlier /hide.
        run("perm Alice Visibility.Hide", "join Bob", "join Alice", "inv Alice", "Alice /hide", "quit Alice", "join Alice", "sees Alice");
        has("slot 0: " + CREAM, OFF, "Alice sees [], not [Bob]");
        // Moving Items.Slot to 2 while the plugin is stopped shows that the join item follows the
        // config: Bob's cream then shows in slot 2.
        restart("Slot: 0", "Slot: 2");
        run("join Bob", "join Alice", "join Carol", "sees Alice", "sees Bob", "inv Bob");
        has(OFF, "Alice sees [], not [Bob, Carol]", "Bob sees [Alice, Carol]", "slot 2: " + CREAM);
    }

    /** Job 5: /visibility help with and without the config perm, info, config, config reload (reads the edited file), usage, console. */
    @Test
    public void visibilityCommand() throws Exception {
        // Without the config permissions the help omits the config lines, and both config commands
        // give the no-permission reply.
        run("join Alice", "Alice /visibility", "Alice /visibility config", "Alice /visibility config reload", "Alice /visibility info",
                "Alice /visibility x", "/visibility");
        has("Player Visibility Help", "Plugin version§7 -> §b1.0", "Server version§7 -> §bstand-in", NOCMD,
                "[Alice] /visibility [info | config [reload]]", "Only users can use this command");
        no("/visibility config", "Reloading");
        run("perm Alice Visibility.Command.Config", "perm Alice Visibility.Command.ConfigReload", "Alice /visibility", "Alice /visibility config");
        has("/visibility config reload§7 -> §3Reload the config", "Config§7 -> §aLoaded");
        // The message is changed on disk only; the refusal line after reload proves the reload
        // read the edited file.
        h.replace(CFG, "to toggle the players.", "to toggle.");
        run("Alice /visibility config reload");
        has("Reloading the config...");
        // The reload completes on the 20th tick: 19 ticks give no completion line, and one more
        // gives it.
        out = h.ticks(19);
        no("Reload complete");
        out = h.ticks(1);
        has("Reload complete");
        run("Alice /hide");
        has(NOPERM + ".");
    }

    /** Job 6: Metrics reports name, version and players when Metrics-OptOut is false, none when true. */
    @Test
    public void metrics() throws Exception {
        run("join Alice", "join Bob", "join Carol");
        // One tick before the report is read lets the Metrics send its first report; a null from
        // report means none was sent.
        h.ticks(1);
        String r = h.report(10);
        assertTrue(r, r.contains("plugin=PlayerVisibility&version=1.0&") && r.contains("players=3"));
        // With Metrics-OptOut true after the restart, no report may arrive.
        restart("Metrics-OptOut: false", "Metrics-OptOut: true");
        h.ticks(1);
        assertNull(h.report(2));
    }
}
