/*
 * Ties a held toggle item to player visibility, but only in the worlds listed under Enabled-Worlds
 * in the plugin config. A right-click with the ItemOn material calls togglePlayerOff, and a
 * right-click with the ItemOff material calls togglePlayerOn. Both are gated by permissions and by
 * the plugin's shared cooldown collection, which scheduled tasks later empty. On join, the saved
 * toggle state from plugin.settings decides which item goes into itemSlot and whom the joiner
 * sees. The drop and inventory-click handlers keep that slot from being dropped or clicked.
 */
package nl.mitalia.plugins.visibility;

import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Each handler first checks that the player's current world name is in Enabled-Worlds; the list
 * lookup needs an exact string match, so case and spelling must agree.
 */
public class PlayerListener implements Listener {

    /**
     * Shared plugin instance that supplies config, messages, item names, itemSlot, settings and
     * the cooldown collection to every handler.
     */
    private Visible plugin;

    public PlayerListener(Visible plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        // Only right clicks count, whether in air or on a block; left clicks, physical actions and
        // clicks outside enabled worlds fall through to the final return.
        if ((plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())) && ((event.getAction() == Action.RIGHT_CLICK_AIR) || (event.getAction() == Action.RIGHT_CLICK_BLOCK))) {
            // An empty hand returns before Material.valueOf runs, so holding nothing never
            // triggers a toggle; a configured name that is no Material constant makes valueOf
            // throw.
            if (player.getInventory().getItemInHand() == null || player.getInventory().getItemInHand().getType() == Material.AIR) {
                return;
            }
            // ItemOn is upper-cased, as on join, so the config may name it in any case.
            if (player.getInventory().getItemInHand().getType().equals(Material.valueOf(plugin.ItemOn.toUpperCase()))) {
                if (player.hasPermission("Visibility.Hide")) {
                    // The cooldown check comes before the toggle, so a repeated click while the
                    // player is still listed only sends cDown, or nothing for bypass holders.
                    if (plugin.cooldown.contains(player) == false) {
                        plugin.togglePlayerOff(player);
                        // Without bypass, the player stays in cooldown for Spam.Time seconds
                        // converted to ticks at 20 per second; for example, Spam.Time 3 gives a 60
                        // tick delay before removal.
                        if (player.hasPermission("Visibility.Spam.Bypass") == false) {
                            plugin.cooldown.add(player);
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
                                @Override
                                public void run() {
                                    plugin.cooldown.remove(player);
                                }
                            }, (plugin.getConfig().getInt("Spam.Time") * 20));
                        } else {
                            // Bypass holders still enter the cooldown, but only for 10 ticks (half
                            // a second), and they never get the cDown message.
                            plugin.cooldown.add(player);
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
                                @Override
                                public void run() {
                                    plugin.cooldown.remove(player);
                                }
                            }, 10L);
                        }
                    } else {
                        if (player.hasPermission("Visibility.Spam.Bypass") == false) {
                            player.sendMessage(plugin.Prefix + plugin.cDown);
                        }
                    }
                } else {
                    // Holding the ItemOn item without Visibility.Hide sends tPerm instead of
                    // toggling.
                    player.sendMessage(plugin.Prefix + plugin.tPerm);
                }
            } else {
                // Reached only when the held item is not the ItemOn material; any other held
                // material does nothing at all.
                if (player.getInventory().getItemInHand().getType().equals(Material.valueOf(plugin.ItemOff.toUpperCase()))) {
                    // Mirrors the branch above using Visibility.Show and togglePlayerOn. It shares
                    // the same cooldown collection, so a hide and a show cannot follow each other
                    // within one cooldown.
                    if (player.hasPermission("Visibility.Show")) {
                        if (plugin.cooldown.contains(player) == false) {
                            plugin.togglePlayerOn(player);
                            if (player.hasPermission("Visibility.Spam.Bypass") == false) {
                                plugin.cooldown.add(player);
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        plugin.cooldown.remove(player);
                                    }
                                }, (plugin.getConfig().getInt("Spam.Time") * 20));
                            } else {
                                plugin.cooldown.add(player);
                                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable() {
                                    @Override
                                    public void run() {
                                        plugin.cooldown.remove(player);
                                    }
                                }, 10L);
                            }
                        } else {
                            if (player.hasPermission("Visibility.Spam.Bypass") == false) {
                                player.sendMessage(plugin.Prefix + plugin.cDown);
                            }
                        }
                    } else {
                        player.sendMessage(plugin.Prefix + plugin.tPerm);
                    }
                }
            }
        } else {
            return;
        }
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        // The check uses the world the player has just entered, so moving into a world that is not
        // listed does nothing.
        if (!(plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName()))) {
            return;
        } else {
            // Every online player is shown to the arriving player whatever their saved state, and
            // the toggle item is left unchanged.
            for (Player p : Bukkit.getOnlinePlayers()) {
                player.showPlayer(p);
            }
            return;
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onDropItem(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
        if (plugin.getConfig().getStringList("Enabled-Worlds").contains(p.getLocation().getWorld().getName())) {
            // Any item in the held slot is blocked when that slot index equals itemSlot, not only
            // the toggle item, and the player gets the Drop message.
            if (p.getInventory().getHeldItemSlot() == plugin.itemSlot) {
                e.setCancelled(true);
                p.sendMessage(plugin.Prefix + plugin.Drop);
            }
        } else {
            return;
        }
    }

    @EventHandler
    public void onClickInventory(InventoryClickEvent e) {
        if (plugin.getConfig().getStringList("Enabled-Worlds").contains(e.getWhoClicked().getLocation().getWorld().getName())) {
            // A click on slot index itemSlot of the player's own inventory is denied, so the toggle
            // item cannot be moved by clicking it; the same index in an open container stays free.
            if (e.getSlot() == plugin.itemSlot && e.getClickedInventory() == e.getWhoClicked().getInventory()) {
                // DENY stops the click from taking effect; the cursor and slot keep their items.
                e.setResult(Event.Result.DENY);
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Counted once, before any hiding; the loops that use it below run only when the count
        // exceeds one.
        int Online = Bukkit.getServer().getOnlinePlayers().length;
        if (plugin.getConfig().getStringList("Enabled-Worlds").contains(p.getLocation().getWorld().getName())) {
            // Online players whose saved state is off stop seeing the joiner, unless the joiner
            // holds Visibility.Ignore.
            for (Player players : Bukkit.getOnlinePlayers()) {
                // Other players' saved states are compared by exact string, while the
                // Visibility.Ignore check applies to the joiner.
                if ("has the players off".equals(plugin.settings.getToggleState(players.getName())) && p.hasPermission("Visibility.Ignore") == false) {
                    players.hidePlayer(p);
                }
            }
            // With visibleJoin set, togglePlayerOn handles the joiner and the saved state is never
            // read.
            if (plugin.visibleJoin) {
                plugin.togglePlayerOn(p);
            } else {
                // The three checks below test the same saved state, so at most one matches. A
                // stored value other than these two strings or null gives no item and no message.
                if ("has the players on".equals(plugin.settings.getToggleState(p.getName()))) {
                    if (Online > 1) {
                        for (Player players : Bukkit.getOnlinePlayers()) {
                            p.showPlayer(players);
                        }
                    }
                    // The item is rebuilt on each join from ItemOn upper-cased, with the single
                    // lore line LoreOn and the name NameOn. It replaces whatever sits at itemSlot,
                    // and updateInventory sends the change to the client.
                    ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOn.toUpperCase()));
                    ItemMeta meta = i.getItemMeta();
                    LinkedList<String> lore = new LinkedList<>();
                    lore.add(plugin.LoreOn);
                    meta.setDisplayName(plugin.NameOn);
                    meta.setLore(lore);
                    i.setItemMeta(meta);
                    p.getPlayer().getInventory().setItem(plugin.itemSlot, i);
                    p.getPlayer().updateInventory();
                    p.sendMessage(plugin.Prefix + plugin.ToggledOn);
                }
                if ("has the players off".equals(plugin.settings.getToggleState(p.getName()))) {
                    ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOff.toUpperCase()));
                    ItemMeta meta = i.getItemMeta();
                    LinkedList<String> lore = new LinkedList<>();
                    lore.add(plugin.LoreOff);
                    meta.setDisplayName(plugin.NameOff);
                    meta.setLore(lore);
                    i.setItemMeta(meta);
                    p.getPlayer().getInventory().setItem(plugin.itemSlot, i);
                    p.getPlayer().updateInventory();
                    // Hides from the joiner every online player without Visibility.Ignore; players
                    // holding that permission stay visible.
                    if (Online > 1) {
                        for (Player players : Bukkit.getOnlinePlayers()) {
                            if (players.hasPermission("Visibility.Ignore") == false) {
                                p.hidePlayer(players);
                            }
                        }
                    }
                    p.sendMessage(plugin.Prefix + plugin.ToggledOff);
                }
                // A player with no saved state is treated like the on state: they see everyone and
                // get the ItemOn item and the ToggledOn message.
                if (plugin.settings.getToggleState(p.getName()) == null) {
                    if (Online > 1) {
                        for (Player players : Bukkit.getOnlinePlayers()) {
                            p.showPlayer(players);
                        }
                    }
                    ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOn.toUpperCase()));
                    ItemMeta meta = i.getItemMeta();
                    LinkedList<String> lore = new LinkedList<>();
                    lore.add(plugin.LoreOn);
                    meta.setDisplayName(plugin.NameOn);
                    meta.setLore(lore);
                    i.setItemMeta(meta);
                    p.getPlayer().getInventory().setItem(plugin.itemSlot, i);
                    p.getPlayer().updateInventory();
                    p.sendMessage(plugin.Prefix + plugin.ToggledOn);
                }
            }
        }
    }
}
