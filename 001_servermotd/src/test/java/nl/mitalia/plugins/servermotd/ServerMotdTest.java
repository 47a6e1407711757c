package nl.mitalia.plugins.servermotd;

import static org.junit.Assert.*;
import static standin.Harness.has;
import static standin.Harness.no;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Harness;

/** The jobs of JOBS.md 001, in order, and the Metrics rules. */
public class ServerMotdTest {
    static final String NO = "§cYou don't have the right permissions", CFG = "plugins/ServerMotd/config.yml";
    Harness h;
    String start;

    @Before
    public void up() throws Exception {
        h = new Harness();
        start = h.start();
    }

    @After
    public void down() {
        h.stop();
    }

    String run(String... lines) {
        return h.run(lines);
    }

    /** Job 1: enable writes the config and prints the enabled line; stop the disabled line. */
    @Test
    public void enableWritesConfigAndStopDisables() throws Exception {
        has(start, "[ServerMotd] Server Motd v1.0 is now Enabled.");
        has(h.read(CFG), "player-motd: '&aWelcome", "server-motd: ");
        has(h.stop(), "[ServerMotd] Server Motd v1.0 is now Disabled.");
    }

    /** Job 2: first-join broadcast once, player-motd, join message; join-leave false leaves no join/quit message. */
    @Test
    public void joinBroadcastsFirstJoinMotdAndJoinMessage() throws Exception {
        has(run("join Alice"), "[broadcast] §eAlice joined the server for the first time!",
                "[Alice] §aWelcome to the server, §bAlice§a!", "[broadcast] §7[§a+§7] Alice");
        run("quit Alice");
        no(run("join Alice"), "first time");
        h.write(CFG, h.read(CFG).replace("join-leave: true", "join-leave: false"));
        h.stop();
        h.start();
        String out = run("join Bob", "quit Bob");
        has(out, "[Bob] §aWelcome");
        no(out, "§7[");
    }

    /** Job 3: the firework 20 ticks after a join, not before. */
    @Test
    public void fireworkTwentyTicksAfterJoin() throws Exception {
        run("join Alice");
        no(h.ticks(19), "firework");
        has(h.ticks(1), "* firework at world 0", "[BURST colours [YELLOW, ORANGE, RED, AQUA, GREEN, LIME, "
                + "FUCHSIA, MAROON, NAVY] flicker false trail true] power 1");
    }

    /** Job 4: the quit message is player-leave. */
    @Test
    public void quitMessage() {
        run("join Alice");
        has(run("quit Alice"), "[broadcast] §7[§c-§7] Alice");
    }

    /** Job 5: a ping shows server-motd with & turned to §. */
    @Test
    public void pingShowsServerMotd() {
        has(run("ping"), "* motd: §bA Minecraft server §7- §aWelcome!");
    }

    /** Job 6: /motd help, view with and without Motd.Motd.View, info; the console is refused. */
    @Test
    public void motdHelpViewInfo() {
        run("join Alice");
        has(run("Alice /motd"), "/motd info", "/setmotd <motd>");
        has(run("Alice /motd view"), NO);
        has(run("perm Alice Motd.Motd.View", "Alice /motd view"), "[Alice] §aWelcome to the server, §b%player%");
        has(run("Alice /motd info"), "motddev", "Plugin version§7 - §b1.0", "stand-in (MC: 1.7.10)");
        has(run("/motd", "/motd view"), "Only ingame users can use this command");
    }

    /** Job 7: /motd reload refused without Motd.Reload; with it, and from the console, disables and enables. */
    @Test
    public void motdReload() {
        run("join Alice");
        has(run("Alice /motd reload"), NO);
        has(run("perm Alice Motd.Reload", "Alice /motd reload"), "Reloading Server Motd Manager",
                "is now Disabled.", "is now Enabled.", "[Alice] §aReload complete");
        has(run("/motd reload"), "§cReloading Server Motd...", "is now Disabled.", "is now Enabled.", "§aReload complete");
    }

    /** Job 8: /setmotd refused, usage lines, saved and used after reload; the console path too. */
    @Test
    public void setmotdSavesPlayerMotd() throws Exception {
        run("join Alice");
        has(run("Alice /setmotd Hi"), NO);
        has(run("perm Alice Motd.Motd.Set", "Alice /setmotd"), "To few arguments. Usage: /setmotd <message>", "%player%");
        has(run("Alice /setmotd Hi &a%player%"), "Motd setted to: Hi §a%player%");
        has(h.read(CFG), "Hi &a%player% ");
        has(run("/motd reload", "quit Alice", "join Alice"), "[Alice] Hi §aAlice ");
        has(run("/setmotd"), "To few arguments");
        has(run("/setmotd Yo", "/motd reload", "join Bob"), "[Bob] Yo ");
    }

    /** Job 9: /smotd help, view with and without Motd.SMotd.View; the console is refused. */
    @Test
    public void smotdHelpView() {
        run("join Alice");
        has(run("Alice /smotd"), "/smotd view", "/setsmotd <motd>");
        has(run("Alice /smotd view"), NO);
        has(run("perm Alice Motd.SMotd.View", "Alice /smotd view"), "[Alice] §bA Minecraft server §7- §aWelcome!");
        has(run("/smotd"), "Only ingame users");
    }

    /** Job 10: /setsmotd refused (the console too), usage lines, saved and pinged after reload. */
    @Test
    public void setsmotdSavesServerMotd() throws Exception {
        run("join Alice");
        has(run("Alice /setsmotd x"), NO);
        has(run("/setsmotd x"), "Only ingame users can use this command");
        has(run("perm Alice Motd.SMotd.Set", "Alice /setsmotd"), "Usage: /setsmotd <message>");
        has(run("Alice /setsmotd &cClosed"), "Motd setted to: §cClosed");
        has(h.read(CFG), "&cClosed");
        has(run("/motd reload", "ping"), "* motd: §cClosed ");
    }

    /** Job 11: Metrics reports name, version, server, players and the guid saved in PluginMetrics/config.yml. */
    @Test
    public void metricsReports() throws Exception {
        assertNull(h.report(0));
        h.ticks(1);
        has(h.report(10), "plugin=ServerMotd", "version=1.0", "server=stand-in", "players=0",
                "guid=" + h.read("plugins/PluginMetrics/config.yml").split("guid: ")[1].split("\\s")[0]);
    }

    /** Metrics after a join and a reload: players=1, and one report loop every 18000 ticks, not two. */
    @Test
    public void metricsAfterReloadOneLoop() throws Exception {
        run("join Alice", "/motd reload");
        h.ticks(1);
        has(h.report(10), "players=1");
        h.ticks(18000);
        assertNotNull(h.report(10));
        assertNull(h.report(1));
    }
}
