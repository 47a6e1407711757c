// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The stand-in server's console: java -jar stubs.jar PLUGIN.jar, run in the server's folder, then
 * one line at a time on standard input (see README). End of input or "stop" stops the server.
 */
public class Console {
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    private final Server server;

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar stubs.jar PLUGIN.jar");
            System.exit(2);
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        Console console = new Console(server);
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.add(line);
                    }
                } catch (java.io.IOException e) {
                    System.err.println("* input: " + e);
                }
                lines.add("stop");
            }
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null && line.trim().equals("stop")) {
                break;
            }
            if (line != null) {
                console.exec(line);
            }
            if (System.nanoTime() >= nextTick) {
                server.tick();
                nextTick += TICK_NANOS;
            }
        }
        server.stop();
        System.exit(0);
    }

    /** Runs one console line. */
    public void exec(String line) {
        String text = line.trim();
        String[] w = text.split("\\s+");
        try {
            if (text.isEmpty()) {
                return;
            } else if (text.startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), text.substring(1));
            } else if (w.length > 1 && w[1].startsWith("/")) {
                server.dispatchCommand(online(w[0]), text.substring(text.indexOf('/') + 1));
            } else if (w[0].equals("join")) {
                server.join(w[1], w.length > 2 ? w[2] : "world");
            } else if (w[0].equals("quit")) {
                server.quit(online(w[1]));
            } else if (w[0].equals("op")) {
                server.player(w[1]).setOp(true);
                System.out.println("* " + w[1] + " is op");
            } else if (w[0].equals("perm")) {
                server.player(w[1]).addPermission(w[2]);
                System.out.println("* " + w[1] + " has " + w[2]);
            } else if (w[0].equals("ping")) {
                System.out.println("* motd: " + server.ping());
            } else {
                playerLine(w, online(w[1]));
            }
        } catch (RuntimeException e) {
            System.out.println("* cannot run \"" + text + "\": " + e.getMessage());
        }
    }

    private void playerLine(String[] w, Player player) {
        PlayerInventory inventory = player.getInventory();
        if (w[0].equals("give")) {
            String[] item = w[2].split(":");
            inventory.setItemInHand(new ItemStack(Material.valueOf(item[0].toUpperCase()), 1,
                    item.length > 1 ? Short.parseShort(item[1]) : 0));
            System.out.println("* " + player.getName() + " holds " + inventory.getItemInHand());
        } else if (w[0].equals("hold")) {
            inventory.setHeldItemSlot(Integer.parseInt(w[2]));
            System.out.println("* " + player.getName() + " holds slot " + w[2] + ": "
                    + (inventory.getItemInHand() == null ? "nothing" : inventory.getItemInHand()));
        } else if (w[0].equals("click")) {
            Action action = Action.valueOf((w.length > 2 ? w[2] : "right-air").toUpperCase().replace("-", "_CLICK_"));
            PlayerInteractEvent event = new PlayerInteractEvent(player, action, inventory.getItemInHand());
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                System.out.println("* the click's own use is cancelled");
            }
        } else if (w[0].equals("drop")) {
            drop(player, inventory);
        } else if (w[0].equals("invclick")) {
            int slot = Integer.parseInt(w[2]);
            boolean chest = w.length > 3 && w[3].equals("chest");
            InventoryClickEvent event = new InventoryClickEvent(player, chest ? new Inventory() : inventory, slot);
            server.getPluginManager().callEvent(event);
            if (event.getResult() == Event.Result.DENY) {
                System.out.println("* click on slot " + slot + " denied");
            } else if (chest) {
                System.out.println("* " + player.getName() + " clicks slot " + slot + " of a chest");
            } else if (inventory.getItem(slot) != null) {
                System.out.println("* " + player.getName() + " picks up " + inventory.getItem(slot) + " from slot " + slot);
                inventory.setItem(slot, null);
            }
        } else if (w[0].equals("world")) {
            player.teleport(server.getWorld(w[2]).getSpawnLocation());
            System.out.println("* " + player.getName() + " is now in " + w[2]);
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(player));
        } else if (w[0].equals("inv")) {
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) {
                    System.out.println("* slot " + slot + ": " + inventory.getItem(slot));
                }
            }
            System.out.println("* held slot: " + inventory.getHeldItemSlot());
        } else if (w[0].equals("sees")) {
            List<String> seen = new ArrayList<String>();
            List<String> unseen = new ArrayList<String>();
            for (Player other : server.getOnlinePlayers()) {
                if (other != player) {
                    (player.canSee(other) ? seen : unseen).add(other.getName());
                }
            }
            System.out.println("* " + player.getName() + " sees " + seen + ", not " + unseen);
        } else {
            System.out.println("* unknown line; see the README for the console's lines");
        }
    }

    private void drop(Player player, PlayerInventory inventory) {
        if (inventory.getItemInHand() == null) {
            System.out.println("* " + player.getName() + " has nothing in hand");
            return;
        }
        PlayerDropItemEvent event = new PlayerDropItemEvent(player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            System.out.println("* drop cancelled: " + player.getName() + " keeps " + inventory.getItemInHand());
        } else {
            System.out.println("* " + player.getName() + " dropped " + inventory.getItemInHand());
            inventory.setItemInHand(null);
        }
    }

    private Player online(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
