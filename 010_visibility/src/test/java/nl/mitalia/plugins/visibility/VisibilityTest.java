/*
 * Drives a scripted server through Harness to check the visibility plug-in's toggle clicks,
 * cooldown and join handling, matching the text each batch of commands prints. Each test gets a
 * fresh harness, started in start() and stopped in stop(), so no player, file or cooldown carries
 * over between tests.
 */
package nl.mitalia.plugins.visibility;

import static org.junit.Assert.*;
import static standin.Harness.has;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Harness;

public class VisibilityTest {
    static final String ON_ITEM = "MAGMA_CREAM:0 x1 \"§7Players are §aon\"";
    Harness h;

    @Before
    public void start() throws Exception {
        h = new Harness();
        h.start();
    }

    @After
    public void stop() {
        h.stop();
    }

    /** Job 2: only right-click-air toggles, with either item; Please wait within 15 s; works again after. */
    @Test
    public void onlyRightAirTogglesWithCooldown() throws Exception {
        h.run("join Alice", "join Bob");
        // Right-click on a block and both left-clicks print nothing, so only right-click on air
        // reaches the toggle.
        assertEquals("", h.run("click Alice right-block", "click Alice left-air", "click Alice left-block"));
        String c = h.run("click Alice", "sees Alice", "inv Alice");
        has(c, "[Alice] §7[§aVisibility§7] Alls players are turnd §coff!");
        has(c, "* the click's own use is cancelled");
        has(c, "* Alice sees [], not [Bob]");
        has(c, "slot 0: SLIME_BALL:0 x1 \"§7Players are §coff\"");
        has(h.run("click Alice"), "[Alice] §7[§aVisibility§7] Please wait 15 seconds between toggling again.");
        assertEquals("", h.run("click Alice right-block", "click Alice left-air"));
        // Bob can toggle with the off item while Alice waits, so either item works and the
        // cooldown is held per player.
        has(h.run("give Bob SLIME_BALL", "click Bob", "sees Bob"), "* Bob sees [], not [Alice]");
        // The cooldown runs in real time, not harness ticks, so the test sleeps 15.5 s, just past
        // the 15 s named in the message.
        Thread.sleep(15500);
        c = h.run("click Alice", "sees Alice", "inv Alice");
        has(c, "Alls players are turnd §aon!");
        has(c, "* Alice sees [Bob], not []");
        has(c, "slot 0: " + ON_ITEM);
    }

    /** Jobs 1, 3: default config written; off state restored, later joiners hidden; BlockID_ON added when neither item is there. */
    @Test
    public void joinRestoresOffStateAndOnItem() throws Exception {
        has(h.read("plugins/PlayerVisibility/config.yml"), "BlockID_ON: 378");
        h.run("join Alice", "join Bob");
        has(h.run("inv Alice"), "slot 0: " + ON_ITEM);
        h.run("click Alice", "quit Alice");
        String j = h.run("join Alice", "join Carol", "sees Alice", "sees Bob", "inv Alice");
        has(j, "[Alice] §7Alls players are turned §coff!");
        has(j, "* Alice sees [], not [Bob, Carol]");
        has(j, "* Bob sees [Alice, Carol], not []");
        has(j, "slot 0: SLIME_BALL:0 x1");
        h.run("hold Alice 1", "quit Alice", "join Alice");
        assertFalse(h.run("inv Alice").contains("slot 1"));
        // With slot 0 emptied by the drop and only an ink sack in slot 1, the rejoin must put the
        // on item back into slot 0.
        h.run("drop Carol", "hold Carol 1", "give Carol INK_SACK", "quit Carol", "join Carol");
        has(h.run("inv Carol"), "slot 0: " + ON_ITEM, "slot 1: INK_SACK:0 x1");
    }
}
