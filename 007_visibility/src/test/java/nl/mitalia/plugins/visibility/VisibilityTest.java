package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;
import static standin.Harness.has;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Harness;

public class VisibilityTest {
    static final String P = "[Alice] §7[§aVisibility§7] ", OFF = P + "§7The players are now §chidden§7.",
            ON = P + "§7The players are now §avisible§7.", WAIT = P + "§cPlease wait before toggling again.",
            ALREADY = P + "§cThe players already are that way.", NOPERM = P + "§cYou don't have permission to toggle the players.",
            DATA = "plugins/PlayerVisibility/data.yml", CFG = "plugins/PlayerVisibility/config.yml";
    Harness h;
    String started;

    @Before
    public void up() throws Exception {
        h = new Harness();
        started = h.start();
    }

    @After
    public void down() {
        h.stop();
    }

    String run(String... lines) {
        return h.run(lines);
    }

    void restart() {
        h.stop();
        h.start();
    }

    /** Job 1: enable writes config.yml and data.yml and prints Enabled; stop prints Disabled. */
    @Test
    public void enable() throws Exception {
        has(started, "[PlayerVisibility] Player Visibility v1.0 is now Enabled.");
        has(h.read(CFG), "Time: 3", "Enabled-Worlds:");
        assertTrue(new File(h.folder, DATA).exists());
        has(h.stop(), "[PlayerVisibility] Player Visibility v1.0 is now Disabled.");
        h.start();
    }

    /** Job 2: ItemOn hides all but Ignore holders, saves off, puts ItemOff in the slot; ItemOff reverses. */
    @Test
    public void toggle() throws Exception {
        run("join Alice", "join Bob", "join Carol", "perm Carol Visibility.Ignore", "perm Alice Visibility.Hide", "perm Alice Visibility.Show");
        has(run("click Alice", "sees Alice", "inv Alice"), "* Alice hears ORB_PICKUP", "* Alice sees effect ENDER_SIGNAL", OFF,
                "* Alice sees [Carol], not [Bob]", "* slot 0: SLIME_BALL:0 x1 \"§7Players are §coff\" [§7Right-click to show the players]");
        has(h.read(DATA), "Alice: has the players off");
        h.ticks(60);
        has(run("click Alice", "sees Alice", "inv Alice"), ON, "sees [Bob, Carol], not []",
                "* slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\" [§7Right-click to hide the players]");
        has(h.read(DATA), "Alice: has the players on");
    }

    /** Job 2 refusals: no perm, alone (Null Players), left-click, a world not listed. */
    @Test
    public void clickRefused() {
        has(run("join Alice", "click Alice"), NOPERM);
        has(run("perm Alice Visibility.Hide", "click Alice"), P + "§cThere are no other players online.");
        h.ticks(60);
        run("join Bob");
        assertEquals("", run("click Alice left-air"));
        run("world Alice nether");
        assertEquals("", run("click Alice"));
    }

    /** Job 2 cooldown: 60 ticks (Spam.Time 3) of Please wait; bypass holders get a silent 10-tick lock. */
    @Test
    public void cooldown() {
        run("join Alice", "join Bob", "perm Alice Visibility.Hide", "perm Alice Visibility.Show", "click Alice");
        h.ticks(59);
        has(run("click Alice"), WAIT);
        h.ticks(1);
        has(run("click Alice"), ON);
        run("perm Alice Visibility.Spam.Bypass");
        h.ticks(60);
        has(run("click Alice"), OFF);
        h.ticks(9);
        assertEquals("", run("click Alice"));
        h.ticks(1);
        has(run("click Alice"), ON);
    }

    /** Job 3: /hide, /show with perm, shared cooldown, bypass, world check; the console is refused. */
    @Test
    public void hideShow() {
        run("join Alice", "join Bob");
        has(run("Alice /hide"), NOPERM);
        run("perm Alice Visibility.Hide", "perm Alice Visibility.Show");
        has(run("Alice /hide", "sees Alice", "inv Alice"), OFF, "not [Bob]", "slot 0: SLIME_BALL");
        has(run("Alice /show"), WAIT);
        h.ticks(60);
        has(run("Alice /show", "sees Alice"), ON, "sees [Bob]");
        run("perm Alice Visibility.Spam.Bypass");
        h.ticks(60);
        has(run("Alice /hide", "Alice /show"), OFF, ON);
        run("world Alice nether");
        assertEquals("", run("Alice /hide"));
        has(run("/show", "/hide"), "[Player Visibility] Only users can use this command\n[Player Visibility] Only users");
    }

    /** Job 4: back into a listed world the saved state is applied again (off and on), with no Already; elsewhere all shown. */
    @Test
    public void worldChange() {
        run("join Alice", "join Bob", "perm Alice Visibility.Hide", "perm Alice Visibility.Show", "click Alice");
        has(run("world Alice nether", "sees Alice"), "sees [Bob], not []");
        String out = run("world Alice world", "sees Alice");
        has(out, OFF, "not [Bob]");
        assertFalse(out, out.contains(ALREADY));
        h.ticks(60);
        out = run("click Alice", "world Alice nether", "world Alice world", "sees Alice");
        has(out, ON, "sees [Bob], not []");
        assertFalse(out, out.contains(ALREADY));
    }

    /** Job 5: a drop from Items.Slot is cancelled with No Drop; other slots and worlds drop. */
    @Test
    public void dropGuard() {
        has(run("join Alice", "drop Alice"), P + "§cYou can't drop the visibility item.", "* drop cancelled: Alice keeps MAGMA_CREAM");
        has(run("hold Alice 1", "give Alice SLIME_BALL", "drop Alice"), "* Alice dropped SLIME_BALL");
        has(run("hold Alice 0", "world Alice nether", "drop Alice"), "* Alice dropped MAGMA_CREAM");
    }

    /** Job 6: a click on Items.Slot is denied, in listed worlds only, and not in a chest. */
    @Test
    public void inventoryGuard() {
        has(run("join Alice", "hold Alice 1", "give Alice SLIME_BALL", "invclick Alice 0", "invclick Alice 1", "invclick Alice 0 chest", "world Alice nether", "invclick Alice 0"),
                "* click on slot 0 denied", "* Alice picks up SLIME_BALL:0 x1 from slot 1", "* Alice clicks slot 0 of a chest", "* Alice picks up MAGMA_CREAM");
    }

    /** Job 7: no state: shown, ItemOn; saved off restored on rejoin and hides later joiners; unlisted world: nothing; Visible-On-Join forces on. */
    @Test
    public void join() throws Exception {
        has(run("join Bob", "join Alice", "sees Alice", "inv Alice"), ON, "sees [Bob]", "slot 0: MAGMA_CREAM");
        run("perm Alice Visibility.Hide", "Alice /hide", "quit Alice");
        has(run("join Alice", "join Carol", "sees Alice", "inv Alice"), OFF, "not [Bob, Carol]", "slot 0: SLIME_BALL");
        run("quit Alice");
        assertEquals("", run("join Alice nether").replaceAll("\\[broadcast].*\n", ""));
        h.stop();
        h.write(CFG, h.read(CFG).replace("Visible-On-Join: false", "Visible-On-Join: true"));
        h.start();
        has(run("join Bob", "join Alice", "sees Alice", "inv Alice"), ON, "sees [Bob]", "slot 0: MAGMA_CREAM");
        has(h.read(DATA), "Alice: has the players on");
    }

    /** Job 9 (and 2, 4, 7): an off state read back from data.yml after a restart: join, Already, world change. */
    @Test
    public void savedAfterRestart() throws Exception {
        run("join Alice", "join Bob", "perm Alice Visibility.Hide", "click Alice");
        restart();
        has(run("join Bob", "join Alice", "sees Alice", "inv Alice"), OFF, "not [Bob]", "slot 0: SLIME_BALL");
        has(run("perm Alice Visibility.Hide", "Alice /hide"), ALREADY);
        has(run("world Alice nether", "world Alice world", "sees Alice"), OFF, "not [Bob]");
    }

    /** Jobs 8, 9: /visibility reload (perm) re-reads data.yml; an on state read back: Already, world change, join. */
    @Test
    public void savedAfterReload() throws Exception {
        run("join Alice", "join Bob", "perm Alice Visibility.Hide", "perm Alice Visibility.Show", "Alice /hide");
        h.ticks(60);
        run("Alice /show");
        h.ticks(60);
        assertFalse(run("Alice /visibility reload").contains("Reloading"));
        h.write(DATA, h.read(DATA) + "Bob: has the players off\n");
        has(run("perm Alice Visibility.Reload", "Alice /visibility reload"), P + "§7Reloading Player Visibility...",
                "v1.0 is now Disabled.", "v1.0 is now Enabled.", P + "§7Reload complete");
        has(run("Alice /show"), ALREADY);
        has(run("world Alice nether", "world Alice world"), ON);
        has(run("quit Alice", "join Alice", "inv Alice"), ON, "slot 0: MAGMA_CREAM");
        has(run("quit Bob", "join Bob", "sees Bob"), "[Bob] §7[§aVisibility§7] §7The players are now §chidden", "not [Alice]");
    }

    /** Job 8: /visibility help, info, config (perm; Loaded/Unloaded), other words, the console. */
    @Test
    public void visibilityCommand() {
        run("join Alice");
        has(run("Alice /visibility"), "Player Visibility Help", "§9/visibility reload§7 - Reload the config");
        has(run("Alice /visibility info"), "§7Plugin version - §91.0");
        String noPerm = P + "§cYou don't have permission to use this command.";
        has(run("Alice /visibility config"), noPerm);
        run("perm Alice Visibility.Command.Config");
        has(run("Alice /visibility config"), "§9Config§7 - §aLoaded", "§9Data§7 - §aLoaded");
        new File(h.folder, DATA).delete();
        has(run("Alice /visibility config"), "§9Data§7 - §cUnloaded");
        has(run("Alice /visibility a b"), "[Alice] /visibility [info | config | reload]");
        has(run("/visibility"), "[Player Visibility] Only users can use this command");
    }

    /** Job 9 Metrics: a report with name, version, server and players online. */
    @Test
    public void metrics() throws Exception {
        run("join Alice", "join Bob");
        h.ticks(1);
        has(h.report(10), "plugin=PlayerVisibility&version=1.0&server=stand-in (MC: 1.7.10)&players=2&guid=");
    }
}
