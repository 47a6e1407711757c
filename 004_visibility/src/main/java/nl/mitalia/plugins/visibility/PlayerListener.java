/*
 * Listens for player events and drives the same visibility toggles as the commands. Right-clicking
 * the toggle dye switches other players off or on. The listener keeps the toggle item in the
 * configured slot and reapplies each player's saved state when they join or change world. The
 * saved state is the string stored in the plugin config under the player's name by Visible's
 * toggle methods. The click path shares the plugin's cooldown list with the /show and /hide
 * commands.
 */
package nl.mitalia.plugins.visibility;

import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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

public class PlayerListener implements Listener {
	private Visible plugin;
	/**
	 * Plain dyes with no name or lore. The held item matches one by type and data, whatever its
	 * name and lore; the inventory is checked for an equal plain dye.
	 */
	ItemStack limeDye = new ItemStack(Material.INK_SACK, 1, (short) 10);
	ItemStack grayDye = new ItemStack(Material.INK_SACK, 1, (short) 8);

	public PlayerListener(Visible plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		// Only right clicks, in the air or on a block, count; left clicks and physical actions
		// pass through untouched.
		if ((event.getAction() == Action.RIGHT_CLICK_AIR) || (event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// Empty hands are rejected first, so the dye checks below never run against air.
			if ((player.getInventory().getItemInHand() == null) || (player.getInventory().getItemInHand().getType() == Material.AIR)) {
				return;
			}
	      
			// Matching uses only the type and durability, so the named item that togglePlayerOn
			// places counts as limeDye. Right-clicking it hides players, and togglePlayerOff then
			// swaps in the grayDye item.
			if (player.getItemInHand().getType() == limeDye.getType() && player.getItemInHand().getDurability() == limeDye.getDurability()) {
				if (plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())) {
					if (player.hasPermission("Visibility.Hide")) {
						// Players still on the cooldown list get the cooldown message instead of a
						// toggle.
						if (!plugin.cooldown.contains(player)) {
							plugin.togglePlayerOff(player);
						if(!player.hasPermission("Visibility.Spam.Bypass")) {
							plugin.cooldown.add(player);
							// Removes the player from cooldown after Spam.Time seconds, counted as
							// Spam.Time * 20 ticks.
							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								public void run() {
									plugin.cooldown.remove(player);
								}
							}, plugin.getConfig().getInt("Spam.Time") * 20);
						}
						}
						else {
							player.sendMessage(plugin.Prefix + plugin.cDown);
						}
					}
					else {
						player.sendMessage(plugin.Prefix + plugin.tPerm);
					}
				}
				else {
					if(plugin.WorldMsg) {
						player.sendMessage(plugin.Prefix + ChatColor.RED + "The plugin is disabled for this world");
					}
				}
			}
			else if (player.getItemInHand().getType() == grayDye.getType() && player.getItemInHand().getDurability() == grayDye.getDurability()) {
				if (plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())) {
					if (player.hasPermission("Visibility.Show")) {
						if (!plugin.cooldown.contains(player)) {
							plugin.togglePlayerOn(player);
							if(!player.hasPermission("Visibility.Spam.Bypass")) {
								plugin.cooldown.add(player);
								Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								
									public void run() {
										plugin.cooldown.remove(player);
									}
								}, plugin.getConfig().getInt("Spam.Time") * 20);
							}
						}
						else {
							player.sendMessage(plugin.Prefix + plugin.cDown);
						}
					}
					else {
						player.sendMessage(plugin.Prefix + plugin.tPerm);
					}
				}
				else {
					if(plugin.WorldMsg) {
						player.sendMessage(plugin.Prefix + ChatColor.RED + "The plugin is disabled for this world");
					}
				}
			}
		}
	}

	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent event) {
		Player player = event.getPlayer();
		String playerName = event.getPlayer().getName();
		// Only the saved state is applied here; a player with no entry in config sees no change
		// and gets no message.
		if (plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())) {
			// Every online player without Visibility.Ignore is hidden from the player who changed
			// world.
			if ("has the players off".equals(plugin.getConfig().getString(playerName))) {
				player.sendMessage(plugin.Prefix + plugin.ToggledOff);
				for (Player playerHide : Bukkit.getOnlinePlayers()) {
					if (!playerHide.hasPermission("Visibility.Ignore")) {
						player.hidePlayer(playerHide);
					}
				}
			}
          
			if ("has the players on".equals(plugin.getConfig().getString(playerName))) {
				player.sendMessage(plugin.Prefix + plugin.ToggledOn);
				for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
					player.showPlayer(onlinePlayer);
				}
			}
		}
		// A world outside the list always shows everyone to the player, whatever their saved
		// state, but leaves that state in config. A later move to an enabled world reapplies it.
		if(!plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())) {
		if(plugin.WorldMsg) { player.sendMessage(plugin.Prefix + plugin.ToggledOn); }
			for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
				player.showPlayer(onlinePlayer);
			}
		return;}
	}

  
	@EventHandler(priority = EventPriority.NORMAL)
	public void onDropItem( PlayerDropItemEvent e )
	{
		Player p = e.getPlayer();
		if(plugin.getConfig().getStringList("Enabled-Worlds").contains(p.getLocation().getWorld().getName())) {
			// The check is on the selected hotbar slot, not the item, so anything dropped while
			// that slot is selected is blocked. With Items.Slot 0, for example, drops are blocked
			// only while the first slot is selected.
			if( p.getInventory().getHeldItemSlot() == plugin.itemSlot){
				e.setCancelled(true);
				p.sendMessage(plugin.Prefix + plugin.Drop);
			}
		}
	}

	@EventHandler
	public void onClickInventory(InventoryClickEvent e) {
		if(plugin.getConfig().getStringList("Enabled-Worlds").contains(e.getWhoClicked().getLocation().getWorld().getName())) {
			// Clicks on the toggle slot of the player's own inventory are denied, so the item cannot
			// be moved out of it; the same index in an open container stays free.
			if (e.getSlot() == plugin.itemSlot && e.getClickedInventory() == e.getWhoClicked().getInventory()) {
				e.setResult(Event.Result.DENY);
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		String playerName = p.getName();
		if(plugin.getConfig().getStringList("Enabled-Worlds").contains(p.getLocation().getWorld().getName())) {

			// Only a first-time joiner with neither plain dye gets the item, and setItem
			// overwrites whatever was already in itemSlot.
			if (((!event.getPlayer().hasPlayedBefore()) && (!p.getInventory().contains(limeDye))) && (!p.getInventory().contains(grayDye))) {
				// Copies limeDye, then gives it the configured on name and lore, matching what
				// togglePlayerOn places.
				ItemStack item = new ItemStack(limeDye);
				ItemMeta meta = item.getItemMeta();
				LinkedList<String> lore = new LinkedList<String>();
				lore.add(plugin.LoreOn);
				meta.setDisplayName(plugin.NameOn);
				meta.setLore(lore);
				item.setItemMeta(meta);
				p.getPlayer().getInventory().setItem(plugin.itemSlot, item);
				// Sends the changed slot to the client straight away.
				p.getPlayer().updateInventory();
			}
			// Online players whose saved state is off stop seeing the joiner, unless the joiner holds
			// Visibility.Ignore.
			for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
				if ("has the players off".equals(plugin.getConfig().getString(onlinePlayer.getName())) && !p.hasPermission("Visibility.Ignore")) {
					onlinePlayer.hidePlayer(p);
				}
			}
			// With Visible-On-Join set, every join forces the on state: it is saved to config, the
			// on item goes into the slot, or the player only gets the already-toggled message if
			// the state was on already.
			if (plugin.visibleJoin) {
				plugin.togglePlayerOn(p);
			}
			else {
				// Otherwise the saved state is applied, and a player with no saved entry gets
				// neither branch.
				if ("has the players off".equals(plugin.getConfig().getString(playerName))) {
					for (Player playerHide : Bukkit.getOnlinePlayers()) {
						if (!playerHide.hasPermission("Visibility.Ignore")) {
							p.hidePlayer(playerHide);
						}
					}
					p.sendMessage(plugin.Prefix + plugin.ToggledOff);
				}
				else if ("has the players on".equals(plugin.getConfig().getString(playerName))) {
					for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
						p.showPlayer(onlinePlayer);
					}
					p.sendMessage(plugin.Prefix + plugin.ToggledOn);
				}
			}
		}
	return;
	}
}
