/*
 * Reacts to player events so that the visibility toggle follows a player through item use, world
 * changes, joins and inventory actions, acting only in worlds on the Enabled-Worlds list.
 * Right-clicking with the configured on or off item calls the plugin's togglePlayerOff or
 * togglePlayerOn and puts the player in the plugin's shared cooldown list. Joins and world changes
 * reapply the state read from plugin.settings, and the drop and click handlers keep the toggle
 * item in its configured slot. The join handler also hides the joiner from online players whose
 * stored state is off.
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

public class PlayerListener implements Listener {
	
	private Visible plugin;
	public PlayerListener(Visible plugin) {
	this.plugin = plugin;
	}
	/**
	 * The held item shows the current state, so clicking it switches to the other one: the ItemOn
	 * material hides players and the ItemOff material shows them.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		if(plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())){
			if (event.getAction() == Action.RIGHT_CLICK_AIR  || event.getAction() == Action.RIGHT_CLICK_BLOCK){
				// An empty hand is ruled out first. Material.valueOf throws for a configured name
				// that is not a material constant, so ItemOn and ItemOff must name real materials.
				if (player.getInventory().getItemInHand() != null && player.getInventory().getItemInHand().getType() != Material.AIR){
					// If ItemOn and ItemOff name the same material, this branch always wins.
					if(player.getInventory().getItemInHand().getType().equals(Material.valueOf(plugin.ItemOn.toUpperCase()))){
						if(player.hasPermission("Visibility.Hide")){
							if (!plugin.cooldown.contains(player)){
								// The cooldown follows the toggle whatever it did, so a click that
								// only gets the already-toggled or no-players message still starts
								// one.
								plugin.togglePlayerOff(player);
								// Non-bypass players wait Spam.Time seconds, converted to ticks by
								// the factor of 20. Bypass holders still join the list but leave
								// it after a fixed 10 ticks, half a second at the normal 20 ticks
								// per second.
								if(!player.hasPermission("Visibility.Spam.Bypass")){
									plugin.cooldown.add(player);
									Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() 
							        {
							                public void run()
							                {
							                        plugin.cooldown.remove(player);
							                }
							        }, 
							        plugin.getConfig().getInt("Spam.Time") * 20);
								}else{
									plugin.cooldown.add(player);
									Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() 
							        {
							                public void run()
							                {
							                        plugin.cooldown.remove(player);
							                }
							        }, 
							        10);
								}
							} else{
								// A click during cooldown sends the message only to non-bypass
								// players; bypass holders, inside their 10-tick wait, are ignored
								// silently.
								if(!player.hasPermission("Visibility.Spam.Bypass")){
									player.sendMessage(plugin.Prefix + plugin.cDown);
								}
							}
						}else{
							player.sendMessage(plugin.Prefix + plugin.tPerm);
						}
					}else if(player.getInventory().getItemInHand().getType().equals(Material.valueOf(plugin.ItemOff.toUpperCase()))){
						if(player.hasPermission("Visibility.Show")){
							if (!plugin.cooldown.contains(player)){
								plugin.togglePlayerOn(player);
								if(!player.hasPermission("Visibility.Spam.Bypass")){
									plugin.cooldown.add(player);
									Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() 
							        {
							                public void run()
							                {
							                        plugin.cooldown.remove(player);
							                }
							        }, 
							        plugin.getConfig().getInt("Spam.Time") * 20);
								}else{
									plugin.cooldown.add(player);
									Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() 
							        {
							                public void run()
							                {
							                        plugin.cooldown.remove(player);
							                }
							        }, 
							        10);
								}
							} else {
								if(!player.hasPermission("Visibility.Spam.Bypass")){
									player.sendMessage(plugin.Prefix + plugin.cDown);
								}
							}
						}else{
							player.sendMessage(plugin.Prefix + plugin.tPerm);
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent event) {
		Player player = event.getPlayer();
		// Entering a world outside the list shows every online player to this player. The stored
		// state and the item stay as they are, and only what this player sees changes.
		if (!plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())){
			for (Player players : Bukkit.getOnlinePlayers()){
				player.showPlayer(players);
			}
		}else if (plugin.getConfig().getStringList("Enabled-Worlds").contains(player.getLocation().getWorld().getName())){
			// The stored state is applied again, past the toggles' Already check and unsaved. Any
			// stored state other than "on", including none, hides the players.
			if ("has the players on".equals(plugin.settings.getToggleState(player.getName()))){
				for (Player players : Bukkit.getOnlinePlayers()){
					player.showPlayer(players);
				}
				player.sendMessage(plugin.Prefix + plugin.ToggledOn);
			}else{
				for (Player players : Bukkit.getOnlinePlayers()){
					if (!players.hasPermission("Visibility.Ignore")){
						player.hidePlayer(players);
					}
				}
				player.sendMessage(plugin.Prefix + plugin.ToggledOff);
			}
		}
	}
	@EventHandler (priority = EventPriority.NORMAL)
	public void onDropItem(PlayerDropItemEvent e){
		Player p = e.getPlayer();
		if(plugin.getConfig().getStringList("Enabled-Worlds").contains(p.getLocation().getWorld().getName())){
			// The held slot index is compared, not the dropped item, so while the toggle slot is
			// selected any drop from it is cancelled.
			if(p.getInventory().getHeldItemSlot() == plugin.itemSlot){
				e.setCancelled(true);
				p.sendMessage(plugin.Prefix + plugin.Drop);
			}
		}
	}
	@EventHandler
	public void onClickInventory(InventoryClickEvent e){
		if(plugin.getConfig().getStringList("Enabled-Worlds").contains(e.getWhoClicked().getLocation().getWorld().getName())){
			// getSlot is relative to the clicked inventory, so only that index of the player's own
			// inventory is locked, not the same index in an open container.
			if(e.getSlot()==plugin.itemSlot && e.getClickedInventory() == e.getWhoClicked().getInventory()){
				// DENY cancels the click, so the item in that slot can't be moved by it.
				e.setResult(Event.Result.DENY);
			}
		}
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
	    Player p = event.getPlayer();
	    // Counted before any visibility change; Online > 1 is the same test the toggles use before
	    // they act.
	    int Online = Bukkit.getServer().getOnlinePlayers().length;
	    if(plugin.getConfig().getStringList("Enabled-Worlds").contains(p.getLocation().getWorld().getName())){
		    // Online players whose saved state is off stop seeing the joiner, unless the joiner
		    // holds Visibility.Ignore.
		    for (Player players : Bukkit.getOnlinePlayers()){
		    	if ("has the players off".equals(plugin.settings.getToggleState(players.getName())) && !p.hasPermission("Visibility.Ignore")){
		    		players.hidePlayer(p);
		    	}
		    }
		    // With Visible-On-Join set, the join goes through togglePlayerOn. If the stored state
		    // is already on, that only sends the already-toggled message, and when Online is 1 or
		    // less it only sends the no-players message; in neither case is an item given.
		    if(plugin.visibleJoin){
		    	plugin.togglePlayerOn(p);
		    }else{
		    	// Otherwise the stored state is applied directly, past togglePlayerOn's checks,
		    	// and isn't saved again. The item is placed even when nobody else is online; only
		    	// the show loop is skipped.
		    	if("has the players on".equals(plugin.settings.getToggleState(p.getName()))){
			    	if(Online > 1){
			    		for (Player players : Bukkit.getOnlinePlayers()){
			    			p.showPlayer(players);
			    		}
			    	}
			    	ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOn.toUpperCase()));
			    	ItemMeta meta = i.getItemMeta();
			    	LinkedList<String> lore = new LinkedList<String>();
					lore.add(plugin.LoreOn);
					meta.setDisplayName(plugin.NameOn);
					meta.setLore(lore);
					i.setItemMeta(meta);
					p.getPlayer().getInventory().setItem(plugin.itemSlot, i);
					p.getPlayer().updateInventory();
					p.sendMessage(plugin.Prefix + plugin.ToggledOn);
			    }
			    // The states are tested with separate ifs, each on a fresh read. A stored value
			    // other than the two strings or null matches none of them and leaves the item and
			    // visibility as they were.
			    if("has the players off".equals(plugin.settings.getToggleState(p.getName()))){
					ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOff.toUpperCase()));
					ItemMeta meta = i.getItemMeta();
					LinkedList<String> lore = new LinkedList<String>();
					lore.add(plugin.LoreOff);
					meta.setDisplayName(plugin.NameOff);
					meta.setLore(lore);
					i.setItemMeta(meta);
					p.getPlayer().getInventory().setItem(plugin.itemSlot, i);
					p.getPlayer().updateInventory();
					if(Online > 1){
						for (Player players : Bukkit.getOnlinePlayers()){
							if (!players.hasPermission("Visibility.Ignore")){
								p.hidePlayer(players);
							}
						}
			    	}
					p.sendMessage(plugin.Prefix + plugin.ToggledOff);
			    }
			    // No stored state is treated like on: all players are shown and the on item is
			    // given.
			    if(plugin.settings.getToggleState(p.getName()) == null){
			    	if(Online > 1){
			    		for (Player players : Bukkit.getOnlinePlayers()){
			    			p.showPlayer(players);
			    		}
			    	}
					ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOn.toUpperCase()));
					ItemMeta meta = i.getItemMeta();
					LinkedList<String> lore = new LinkedList<String>();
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
