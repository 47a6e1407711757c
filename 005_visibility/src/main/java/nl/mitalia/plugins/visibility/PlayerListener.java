/*
 * Reacts to players right-clicking with the configured toggle items and to players joining,
 * applying the visibility state stored per player name in the plugin config. Right-clicking with
 * the ItemOn material hides others and swaps in the ItemOff item, while ItemOff does the reverse.
 * Each toggle is followed by the same cooldown thread that the commands use. On join, both the
 * joiner's saved state and the saved states of players already online are applied, and first-time
 * players receive the ItemOn item.
 */
package nl.mitalia.plugins.visibility;

import java.util.LinkedList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerListener implements Listener {

	private Visible plugin;

	public PlayerListener(Visible plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Only right clicks count, so left clicks and physical actions with the item do nothing.
		if (event.getAction() == Action.RIGHT_CLICK_AIR
				|| event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Player player = event.getPlayer();
			// An empty hand returns early, before Material.valueOf runs. ItemOn and ItemOff must
			// name Material constants exactly, or valueOf throws IllegalArgumentException.
			if (player.getInventory().getItemInHand() == null
					|| player.getInventory().getItemInHand().getType() == Material.AIR) {
				return;
			}
			// Holding the ItemOn material means players are currently shown, so this branch hides
			// them.
			if (player.getInventory().getItemInHand().getType()
					.equals(Material.valueOf(plugin.ItemOn))) {
				if (player.hasPermission("Visibility.Hide")) {
					if (!plugin.cooldown.contains(player)) {
						plugin.togglePlayerOff(player);
						// The interaction is cancelled only when a toggle happens. When the player
						// is on cooldown or lacks permission, the item's normal use goes ahead.
						event.setCancelled(true);
						plugin.cooldown.add(player);
						plugin.counter = plugin.new Cooldown();
						plugin.counter.setList(plugin.cooldown);
						plugin.counter.setPlayer(player);
						new Thread(plugin.counter).start();
					} else {
						player.sendMessage(plugin.Prefix + plugin.cDown);
					}
				} else {
					player.sendMessage(plugin.Prefix + plugin.tPerm);
				}
			} else if (player.getInventory().getItemInHand().getType()
					.equals(Material.valueOf(plugin.ItemOff))) {
				if (player.hasPermission("Visibility.Show")) {
					if (!plugin.cooldown.contains(player)) {
						plugin.togglePlayerOn(player);
						event.setCancelled(true);
						plugin.cooldown.add(player);
						plugin.counter = plugin.new Cooldown();
						plugin.counter.setList(plugin.cooldown);
						plugin.counter.setPlayer(player);
						new Thread(plugin.counter).start();
					} else {
						player.sendMessage(plugin.Prefix + plugin.cDown);
					}
				} else {
					player.sendMessage(plugin.Prefix + plugin.tPerm);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		String pStr = p.getName();
		// The saved value is compared as an exact string. A player with no entry, or with has the
		// players on, sees everyone on join.
		if ("has the players off".equals(plugin.getConfig().getString(pStr))) {
			p.sendMessage(plugin.Prefix + plugin.ToggledOff);
			for (Player playerHide : Bukkit.getOnlinePlayers()) {
				if (!playerHide.hasPermission("Visibility.Ignore")) {
					p.hidePlayer(playerHide);
				}
			}
		}
		// Online players whose saved state is off stop seeing the joiner, unless the joiner holds
		// Visibility.Ignore.
		for (Player playerHider : Bukkit.getOnlinePlayers()) {
			if ("has the players off".equals(plugin.getConfig().getString(playerHider.getName())) && !p.hasPermission("Visibility.Ignore")) {
				playerHider.hidePlayer(p);
			}
		}
		// The item is given only on a first join, and only when neither toggle material is already
		// in the inventory, so it is not duplicated. It overwrites whatever sits in itemSlot.
		if(event.getPlayer().hasPlayedBefore() == false){
			if(p.getInventory().contains(Material.valueOf(plugin.ItemOn)) == false){
				if(p.getInventory().contains(Material.valueOf(plugin.ItemOff)) == false){
			ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOn));
			ItemMeta meta = i.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(plugin.LoreOn);
			meta.setDisplayName(plugin.NameOn);
			meta.setLore(lore);
			i.setItemMeta(meta);
			p.getPlayer().getInventory().setItem(plugin.itemSlot, i);
			p.getPlayer().updateInventory();
		}
		}
		}
	}
}
