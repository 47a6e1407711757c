package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;

import org.junit.*;

import standin.Harness;

/** JOBS.md 004_visibility, one test per job. */
public class VisibilityTest {
    static final String CFG = "plugins/PlayerVisibility/config.yml", OFF = "now §chidden", ON = "now §avisible",
            LIME = "INK_SACK:10 x1 \"§7Players are §aon\" [§7Right-click to hide", GRAY = "INK_SACK:8 x1 \"§7Players are §coff\"",
            WAIT = "Please wait", NOWORLD = "disabled for this world";
    Harness h;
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

    void run(String... lines) {
        out = h.run(lines);
    }

    void set(String from, String to) throws Exception {
        h.replace(CFG, from, to);
    }

    /** Alice and Bob online, Alice may hide and show. */
    void two() {
        run("perm Alice Visibility.Hide", "perm Alice Visibility.Show", "join Bob", "join Alice");
    }

    /** Job 1: enable writes the config and registers the commands; stop prints the disabled line. */
    @Test
    public void enable() throws Exception {
        has("Player Visibility v1.0 is now Enabled.");
        assertTrue(h.read(CFG).contains("Enabled-Worlds:\n- world"));
        two();
        run("Alice /hide", "Alice /show", "Alice /visibility");
        no("Unknown command");
        out = h.stop();
        has("is now Disabled.");
    }

    /** Job 2: the given dyes toggle (sound, effect, Ignore kept, item, saved), Already, no perm, unlisted world. */
    @Test
    public void clickToggles() throws Exception {
        run("perm Carol Visibility.Ignore", "perm Alice Visibility.Spam.Bypass", "join Carol");
        two();
        run("click Alice", "sees Alice", "inv Alice", "Alice /hide");
        has("hears ORB_PICKUP", "sees effect ENDER_SIGNAL", OFF, "Alice sees [Carol], not [Bob]", "slot 0: " + GRAY, "already are that way");
        assertTrue(h.read(CFG).contains("Alice: has the players off"));
        run("click Alice", "sees Alice", "inv Alice", "Alice /show");
        has("hears ORB_PICKUP", ON, "Alice sees [Carol, Bob], not []", "slot 0: " + LIME, "already are that way");
        assertTrue(h.read(CFG).contains("Alice: has the players on"));
        run("click Bob", "sees Bob");
        has("[Bob] §7[§aVisibility§7] §cYou don't have permission to toggle", "Bob sees [Carol, Alice], not []");
        run("world Alice nether", "click Alice", "sees Alice");
        has(NOWORLD, "Alice sees [Carol, Bob], not []");
        no(OFF);
    }

    /** Job 3: Spam.Time 3 s = 60 ticks of Spam.Message; Visibility.Spam.Bypass skips it. */
    @Test
    public void cooldown() {
        two();
        run("click Alice", "click Alice", "Alice /show");
        has(OFF, WAIT);
        no(ON);
        h.ticks(59);
        run("click Alice");
        has(WAIT);
        h.ticks(1);
        run("click Alice", "sees Alice");
        has(ON, "Alice sees [Bob]");
        run("perm Bob Visibility.Hide", "perm Bob Visibility.Show", "perm Bob Visibility.Spam.Bypass", "click Bob", "click Bob");
        has("[Bob] §7[§aVisibility§7] §7The players are now §chidden", "[Bob] §7[§aVisibility§7] §7The players are now §avisible");
        no(WAIT);
    }

    /** Job 4: /hide and /show with cooldown, no perm, console and unlisted world. */
    @Test
    public void commands() {
        two();
        run("Alice /hide", "sees Alice", "inv Alice", "Alice /show");
        has(OFF, "Alice sees [], not [Bob]", "slot 0: " + GRAY, WAIT);
        h.ticks(60);
        run("Alice /show", "sees Alice", "inv Alice", "Bob /hide", "/show");
        has(ON, "Alice sees [Bob]", "slot 0: " + LIME, "[Bob] §7[§aVisibility§7] §cYou don't", "Only users");
        h.ticks(60);
        run("world Alice nether", "Alice /hide", "sees Alice");
        has(NOWORLD, "Alice sees [Bob]");
    }

    /** Job 5: an unlisted world shows everyone; back in a listed one the saved state applies. */
    @Test
    public void worldChange() {
        two();
        run("click Alice", "world Alice nether", "sees Alice");
        has(ON, "Alice sees [Bob], not []");
        run("world Alice world", "sees Alice");
        has(OFF, "Alice sees [], not [Bob]");
    }

    /** Job 6: dropping from Items.Slot is cancelled, from another slot not. */
    @Test
    public void dropGuard() {
        run("join Alice", "drop Alice", "hold Alice 1", "give Alice SLIME_BALL", "drop Alice");
        has("can't drop the visibility item", "drop cancelled: Alice keeps " + LIME, "Alice dropped SLIME_BALL");
    }

    /** Job 7: a click on Items.Slot is denied, on another slot not. */
    @Test
    public void inventoryGuard() {
        run("join Alice", "hold Alice 1", "give Alice SLIME_BALL", "invclick Alice 0", "invclick Alice 1");
        has("click on slot 0 denied", "picks up SLIME_BALL");
    }

    /** Job 8: first join gets the lime dye; the saved state applies on rejoin and to later joiners; Visible-On-Join forces on. */
    @Test
    public void join() throws Exception {
        two();
        run("inv Alice", "Alice /hide", "quit Alice", "join Alice", "sees Alice", "inv Alice");
        has("slot 0: " + LIME, OFF, "Alice sees [], not [Bob]", "slot 0: " + GRAY);
        run("join Carol", "sees Alice", "sees Bob");
        has("Alice sees [], not [Bob, Carol]", "Bob sees [Alice, Carol]");
        run("quit Alice", "join Alice nether", "sees Alice");
        has("Alice sees [Bob, Carol]");
        h.stop();
        set("Visible-On-Join: false", "Visible-On-Join: true");
        h.start();
        run("join Bob", "join Alice", "sees Alice");
        has(ON, "Alice sees [Bob], not []");
        assertTrue(h.read(CFG).contains("Alice: has the players on"));
    }

    /** Job 9: /visibility help, info, config, usage, console, reload (perm; listener not doubled). */
    @Test
    public void visibilityCommand() {
        run("join Alice", "Alice /visibility", "Alice /visibility info", "Alice /visibility config", "Alice /visibility a b", "/visibility");
        has("Player Visibility Help", "/visibility reload§3 - Reload", "Plugin version - §b1.0", "use this command.", "[Alice] /visibility [info | config | reload]", "Only users");
        run("perm Alice Visibility.Command.Config", "Alice /visibility config", "Alice /visibility reload");
        has("Config§3 - §aLoaded");
        no("Reloading");
        run("perm Alice Visibility.Reload", "perm Alice Visibility.Hide", "Alice /visibility reload", "click Alice");
        has("Reloading", "is now Disabled.", "is now Enabled.", "Reload complete");
        assertEquals(1, out.split(OFF, -1).length - 1);
    }

    /** Job 10: Metrics reports name, version and players when Metrics-OptOut is false, none when true. */
    @Test
    public void metrics() throws Exception {
        run("join Alice", "join Bob");
        h.ticks(1);
        String r = h.report(10);
        assertTrue(r, r.contains("plugin=PlayerVisibility&version=1.0&") && r.contains("players=2"));
        h.stop();
        set("Metrics-OptOut: false", "Metrics-OptOut: true");
        h.start();
        h.ticks(1);
        assertNull(h.report(2));
    }
}
