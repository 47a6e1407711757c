package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;
import static standin.Harness.has;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Harness;

public class PlayerListenerTest {
    static final String P = "[Alice] §7[§aVisibility§7] ", OFF = P + "§7The players are now §chidden§7.",
            ON = P + "§7The players are now §avisible§7.";
    Harness h;

    @Before
    public void up() throws Exception {
        h = new Harness();
        h.start();
    }

    @After
    public void down() {
        h.stop();
    }

    String run(String... lines) {
        return h.run(lines);
    }

    /** Job 1: the world is checked before the perm; toggles, with the item names in lower case; cooldown message, none for bypass holders. */
    @Test
    public void click() throws Exception {
        String cfg = "plugins/PlayerVisibility/config.yml";
        h.stop();
        h.write(cfg, h.read(cfg).replace("Name: MAGMA_CREAM", "Name: magma_cream").replace("Name: SLIME_BALL", "Name: slime_ball"));
        h.start();
        run("join Alice nether", "join Bob", "give Alice MAGMA_CREAM");
        assertEquals("", run("click Alice"));
        has(run("world Alice world", "click Alice"), P + "§cYou don't have permission to toggle the players.");
        run("perm Alice Visibility.Hide", "perm Alice Visibility.Show");
        has(run("click Alice", "sees Alice", "inv Alice"), OFF, "not [Bob]", "slot 0: SLIME_BALL");
        has(run("click Alice"), P + "§cPlease wait before toggling again.");
        h.ticks(60);
        has(run("click Alice", "sees Alice"), ON, "sees [Bob]");
        run("perm Alice Visibility.Spam.Bypass");
        h.ticks(60);
        has(run("click Alice"), OFF);
        h.ticks(9);
        assertEquals("", run("click Alice"));
        h.ticks(1);
        has(run("click Alice"), ON);
    }

    /** Job 2: into a listed world everyone is shown, the saved state unread; into another nothing changes. */
    @Test
    public void worldChange() {
        run("join Alice", "join Bob", "perm Alice Visibility.Hide", "click Alice");
        assertEquals("* Alice is now in nether\n* Alice sees [], not [Bob]\n", run("world Alice nether", "sees Alice"));
        assertEquals("* Alice is now in world\n* Alice sees [Bob], not []\n", run("world Alice world", "sees Alice"));
    }

    /** Job 3: a drop from Items.Slot is cancelled with No Drop; other slots and worlds drop. */
    @Test
    public void dropGuard() {
        has(run("join Alice", "drop Alice"), P + "§cYou can't drop the visibility item.", "* drop cancelled: Alice keeps MAGMA_CREAM");
        has(run("hold Alice 1", "give Alice SLIME_BALL", "drop Alice"), "* Alice dropped SLIME_BALL");
        has(run("hold Alice 0", "world Alice nether", "drop Alice"), "* Alice dropped MAGMA_CREAM");
    }

    /** Job 4: a click on Items.Slot is denied, in listed worlds only, and not in a chest. */
    @Test
    public void inventoryGuard() {
        has(run("join Alice", "hold Alice 1", "give Alice SLIME_BALL", "invclick Alice 0", "invclick Alice 1", "invclick Alice 0 chest", "world Alice nether", "invclick Alice 0"),
                "* click on slot 0 denied", "* Alice picks up SLIME_BALL:0 x1 from slot 1", "* Alice clicks slot 0 of a chest", "* Alice picks up MAGMA_CREAM");
    }

    /** Job 5: join applies the saved state from data.yml (off, on, none), a hider's to later joiners too; Visible-On-Join forces on. */
    @Test
    public void join() throws Exception {
        String data = "plugins/PlayerVisibility/data.yml", cfg = "plugins/PlayerVisibility/config.yml";
        h.stop();
        h.write(data, "Alice: has the players off\nBob: has the players on\n");
        h.start();
        has(run("join Carol", "inv Carol"), "[Carol] §7[§aVisibility§7] §7The players are now §avisible", "slot 0: MAGMA_CREAM");
        has(run("join Bob", "inv Bob"), "[Bob] §7[§aVisibility§7] §7The players are now §avisible", "slot 0: MAGMA_CREAM");
        has(run("join Alice", "join Dave", "sees Alice", "sees Bob", "inv Alice"), OFF, "sees [], not [Carol, Bob, Dave]", "Bob sees [Carol, Alice, Dave]", "slot 0: SLIME_BALL");
        h.stop();
        h.write(cfg, h.read(cfg).replace("Visible-On-Join: false", "Visible-On-Join: true"));
        h.start();
        has(run("join Bob", "join Alice", "sees Alice"), ON, "sees [Bob]");
        has(h.read(data), "Alice: has the players on");
    }

    /** 009's plug-in starts with 007's enable and commands. */
    @Test
    public void commands() {
        has(h.stop() + h.start(), "Player Visibility v1.0 is now Disabled.", "Player Visibility v1.0 is now Enabled.");
        has(run("join Alice", "perm Alice Visibility.Command.Config", "Alice /visibility config"), "§9Data§7 - §aLoaded");
    }
}
