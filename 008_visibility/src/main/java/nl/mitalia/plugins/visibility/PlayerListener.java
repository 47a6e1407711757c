package nl.mitalia.plugins.visibility;

import java.util.LinkedList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The constructor registers this listener, so one instance is enough. Every extra instance would
 * handle each event again.
 */
public class PlayerListener implements Listener {
	
	private Visible plugin;

	public PlayerListener(Visible plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	// START ON PLAYER INTERACT
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Only right clicks, in the air or on a block, toggle visibility.
		if ((event.getAction() == Action.RIGHT_CLICK_AIR)||(event.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			Player player = event.getPlayer();
			if (player.getInventory().getItemInHand() != null && player.getInventory().getItemInHand().getType() != Material.AIR) {
				// IF THE ITEM IN HAND EQUALS THE ITEM SPECIFIED IN CONFIG (ItemOn)
			if (player.getInventory().getItemInHand().getTypeId() == plugin.ItemOn) {
				 if (player.hasPermission("Visibility.Hide")) {
					 if (!(plugin.cooldown.contains(player))) {
				    plugin.togglePlayerOff(player);
				    // Cancelling stops the held item's normal right-click use for the toggle
				    // click.
				    event.setCancelled(true);
				    plugin.cooldown.add(player);
				    plugin.counter = plugin.new Cooldown();
				    plugin.counter.setList(plugin.cooldown);
				    plugin.counter.setPlayer(player);
				    new Thread(plugin.counter).start(); }
					 else {
						 player.sendMessage(plugin.Prefix + plugin.cDown); }
					 } else { 
					player.sendMessage(plugin.Prefix + plugin.tPerm); }
				}
			// END IF THE ITEM IN HAND EQUALS THE ITEM SPECIFIED IN CONFIG (ItemOn)
			
			// IF THE ITEM IN HAND EQUALS THE ITEM SPECIFIED IN CONFIG (ItemOff)
			else if (player.getInventory().getItemInHand().getTypeId() == plugin.ItemOff) {
				 if (player.hasPermission("Visibility.Show")) {
					 if (!(plugin.cooldown.contains(player))) {
				    plugin.togglePlayerOn(player);
				    event.setCancelled(true);
				    plugin.cooldown.add(player);
				    plugin.counter = plugin.new Cooldown();
				    plugin.counter.setList(plugin.cooldown);
				    plugin.counter.setPlayer(player);
				    new Thread(plugin.counter).start(); }
					 else {
						 player.sendMessage(plugin.Prefix + plugin.cDown); }
					 } else { 
					player.sendMessage(plugin.Prefix + plugin.tPerm); }
				}
			// END IF THE ITEM IN HAND EQUALS THE ITEM SPECIFIED IN CONFIG (ItemOff)
			
		}
	}	
	}
	// END ON PLAYER INTERACT
	
	@EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
        String pStr = p.getName();
			// Per-player state is stored under the player's name at the top level of the config.
			// This exact string is written by togglePlayerOff.
			if ("has the players off".equals(plugin.getConfig().getString(pStr))) {
				    for (Player playerHide : plugin.getServer().getOnlinePlayers()) {
				        // Players with Visibility.Ignore stay visible, as in the toggle.
				        if (!playerHide.hasPermission("Visibility.Ignore")) {
				        p.hidePlayer(playerHide); }
				    }
			    	p.sendMessage(plugin.Prefix + plugin.ToggledOff);
				}
			// Online players whose saved state is off stop seeing the joiner, unless the joiner
			// holds Visibility.Ignore.
			for (Player playerHider : plugin.getServer().getOnlinePlayers()) {
				if ("has the players off".equals(plugin.getConfig().getString(playerHider.getName())) && !p.hasPermission("Visibility.Ignore")) {
					playerHider.hidePlayer(p);
				}
			}
			// The starter item is given only on a first join, and only when neither configured
			// item id is already in the inventory.
			if (event.getPlayer().hasPlayedBefore()) {
			} else {
			if (!(p.getInventory().contains(plugin.getConfig().getInt("Item On"))||p.getInventory().contains(plugin.getConfig().getInt("Item Off")))){

		        // It starts as the ItemOn stack named "on", matching a player who has never
		        // toggled.
		        final ItemStack i = new ItemStack(plugin.ItemOn);

		        final ItemMeta meta = i.getItemMeta();

				meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
		       
		        LinkedList<String> lore = new LinkedList<String>();
		        lore.add(ChatColor.GRAY + "Toggle player visibility");
		        meta.setLore(lore);
		        i.setItemMeta(meta);

		        p.getPlayer().getInventory().addItem(i);
		        p.getPlayer().updateInventory();
			}
		}
	}
}
