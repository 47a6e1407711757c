/*
 * Each test drives a PlayerVisibility plugin through a Harness, feeding it scripted player,
 * console and click lines and matching the output text, the inventory and the config file. The
 * plugin starts with its default config before every test, so the tests that need a restart or an
 * edited config stop and start it again themselves. OFF holds the shared hide message, checked
 * both in the toggle tests and against a click made before reload.
 */
package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;
import static standin.Harness.has;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Harness;

public class VisibilityTest {
    static final String CFG = "plugins/PlayerVisibility/config.yml";
    /**
     * The part of the toggle reply after the leading colour code; the tests add "[Name] §7" in
     * front when they check a player's own line.
     */
    static final String OFF = "[§aVisibility§7] Alls players are turnd §coff!";
    Harness h;

    @Before
    public void start() throws Exception {
        h = new Harness();
        // Starting here means every test begins from the default config that the plugin writes on
        // enable.
        h.start();
    }

    @After
    public void stop() {
        h.stop();
    }

    /** Job 2: either item toggles on right-click (air or block), left clicks do nothing, Please wait within 15 s. */
    @Test
    public void toggleWithEitherItemAndCooldown() throws Exception {
        h.run("join Alice", "join Bob", "join Carol", "give Carol SLIME_BALL");
        // Left clicks in the air or on a block must produce no output at all, hence the exact
        // empty string.
        assertEquals("", h.run("click Bob left-air", "click Bob left-block"));
        String c = h.run("click Alice", "sees Alice", "inv Alice");
        has(c, "[Alice] §7" + OFF);
        has(c, "* Alice sees [], not [Bob, Carol]");
        has(c, "slot 0: SLIME_BALL:0 x1 \"§7Players are §coff\"");
        has(h.read(CFG), "Alice: has the players off");
        // The repeat click falls inside the 15-second cooldown, so the reply is the wait message
        // and Alice still sees nobody.
        c = h.run("click Alice", "sees Alice");
        has(c, "[Alice] §7[§aVisibility§7] Please wait 15 seconds between toggling again.");
        has(c, "* Alice sees [], not [Bob, Carol]");
        // Carol was given the off item, a slime ball, and a right-click on a block with it still
        // hides, so either item toggles.
        c = h.run("click Carol right-block", "sees Carol", "inv Carol");
        has(c, "[Carol] §7" + OFF);
        has(c, "* Carol sees [], not [Alice, Bob]");
        has(c, "SLIME_BALL");
    }

    /** Jobs 1, 3: default config written; first join gets BlockID_ON; off state restored after a restart, later joiners hidden. */
    @Test
    public void joinRestoresOffStateAndGivesOnItem() throws Exception {
        has(h.read(CFG), "BlockID_ON: 378");
        has(h.run("join Alice", "inv Alice"), "slot 0: MAGMA_CREAM:0 x1 \"§7Players are §aon\"");
        h.run("click Alice");
        // The restart shows that the off state from the click was saved to disk, not just kept in
        // memory.
        h.stop();
        h.start();
        h.run("join Bob");
        // The off state restored on join gives a different line from the one a toggle gives.
        has(h.run("join Alice"), "[Alice] §7Alls players are turned §coff!");
        String s = h.run("join Carol", "sees Alice", "sees Bob");
        has(s, "* Alice sees [], not [Bob, Carol]");
        has(s, "* Bob sees [Alice, Carol], not []");
    }

    /** Job 4: help, info, config Loaded, permissions, console, and reload reading the edited file. */
    @Test
    public void commandsAndReload() throws Exception {
        // Being op gives Alice the config permissions that Bob lacks.
        h.run("join Alice", "op Alice", "join Bob");
        has(h.run("Alice /visibility"), "§9Player Visibility Help");
        has(h.run("Alice /visibility info"), "[Alice] §7Plugin version: 1.0.4");
        has(h.run("Alice /visibility config"), "[Alice] §bConfig.yml§7 - §aLoaded");
        String no = "[Bob] §c[Visibility] You don't have the permissions to excute that command.";
        has(h.run("Bob /visibility config"), no);
        has(h.run("Bob /visibility config reload"), no);
        has(h.run("/visibility"), "[Player Visibility] Only users can use this command");
        // BlockID_ON is changed on disk only, so before reload a click with the new item must not
        // toggle.
        h.write(CFG, h.read(CFG).replace("BlockID_ON: 378", "BlockID_ON: 351"));
        assertFalse(h.run("give Alice INK_SACK", "click Alice").contains(OFF));
        String r = h.run("Alice /visibility config reload");
        has(r, "[Alice] §7[§aVisibility§7] Reloading the config...");
        // The completion line arrives within 20 ticks of the reload command.
        has(h.ticks(20), "[Alice] §7[§aVisibility§7]§a Reload complete");
        has(h.run("click Alice"), OFF);
        // A player who joins after the reload gets the item read from the edited file.
        has(h.run("join Carol", "inv Carol"), "slot 0: INK_SACK:0 x1");
    }
}
