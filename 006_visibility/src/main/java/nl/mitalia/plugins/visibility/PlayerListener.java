/*
 * Listens for Bukkit events, registered in Visible.onEnable, that connect visibility to the
 * configured toggle item and restore each player's saved choice. Right-clicking with the ItemOn or
 * ItemOff material calls togglePlayerOff or togglePlayerOn under the same permission and cooldown
 * rules as the commands. The join and world-change handlers read the string stored under the
 * player's name in the config ("has the players off" or "has the players on") to hide or show
 * others. The drop and inventory-click handlers keep the item in plugin.itemSlot in place while
 * the player is in the enabled world.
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
	  
	public PlayerListener(Visible plugin) {
		this.plugin = plugin;
	}
	
	/**
	   * Toggle Player Visibility on Right Click
	   */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// Only right-clicks, in the air or on a block, with a non-empty hand are considered;
		// left-clicks and empty hands pass through untouched.
		if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
				&& (player.getInventory().getItemInHand() != null) && (player.getInventory().getItemInHand().getType() != Material.AIR)) {
	    		if(player.getLocation().getWorld().getName().toLowerCase().equals(plugin.World.toLowerCase())){
	    			// ItemOn is upper-cased, as on join and in the toggles, so the config may use any
	    			// case.
	    			if (player.getInventory().getItemInHand().getType().equals(Material.valueOf(plugin.ItemOn.toUpperCase()))) {
	    				if (player.hasPermission("Visibility.Hide")){
	    					if(!plugin.cooldown.contains(player)){
	    						plugin.togglePlayerOff(player);
	    						// Cancelling stops the held item's normal right-click use once the
	    						// click has been consumed as a toggle.
	    						event.setCancelled(true); 
	    						plugin.cooldown.add(player);
	    						plugin.counter = plugin.new Cooldown();
	    						plugin.counter.setList(plugin.cooldown);
	    					    plugin.counter.setPlayer(player);
	    					    new Thread(plugin.counter).start();
	    					}else{
	    						player.sendMessage(plugin.Prefix + plugin.cDown);
	    					}
	    				}else {
	    					player.sendMessage(plugin.Prefix + plugin.tPerm);
	    				}
	    			}
	    			// Only when the hand did not hold ItemOn, so the item that the branch above
	    			// put there is not toggled back.
	    			else if (player.getInventory().getItemInHand().getType().equals(Material.valueOf(plugin.ItemOff.toUpperCase()))) {
	    				if (player.hasPermission("Visibility.Show")){
	    					if(!plugin.cooldown.contains(player)){
	    						plugin.togglePlayerOn(player);
	    						event.setCancelled(true);
	    						plugin.cooldown.add(player);
	    						plugin.counter = plugin.new Cooldown();
	    						plugin.counter.setList(plugin.cooldown);
	    					    plugin.counter.setPlayer(player);
	    					    new Thread(plugin.counter).start();
	    					}else{
	    						player.sendMessage(plugin.Prefix + plugin.cDown);
	    					}
	    				}else {
	    					player.sendMessage(plugin.Prefix + plugin.tPerm);
	    				}
	    			}
	    		}else if (plugin.WorldMsg) {
	    			player.sendMessage(plugin.Prefix + ChatColor.RED + "The plugin is disabled for this world");
	    		}
		}
	}
	/*
	 * Toggle Player Visibility on change world
	 */
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent event){
		// Entering the enabled world reapplies the saved choice; a player with no saved entry
		// matches neither string and keeps the current view.
		Player player = event.getPlayer();
		String playerName = event.getPlayer().getName();
		if(event.getPlayer().getWorld().getName().toLowerCase().equals(plugin.World.toLowerCase())){
			if("has the players off".equals(plugin.getConfig().getString(playerName))){
				player.sendMessage(plugin.Prefix + plugin.ToggledOff);
				// Players holding Visibility.Ignore stay visible; hiding affects only what this
				// player sees.
				for(Player playerHide : Bukkit.getOnlinePlayers()){
					if(!playerHide.hasPermission("Visibility.Ignore")){
						player.hidePlayer(playerHide);
					}
				}
			}
			if("has the players on".equals(plugin.getConfig().getString(playerName))){
				for(Player players : Bukkit.getOnlinePlayers()){
					player.showPlayer(players);
				}
				player.sendMessage(plugin.Prefix + plugin.ToggledOn);
			}
		}
		// On leaving the enabled world, everyone becomes visible again to this player whatever the
		// saved choice, and the saved entry itself is left unchanged.
		if(!event.getPlayer().getWorld().getName().toLowerCase().equals(plugin.World.toLowerCase())){
			for(Player players : Bukkit.getOnlinePlayers()){
				player.showPlayer(players);
			}
			if(plugin.WorldMsg){
				player.sendMessage(plugin.Prefix + plugin.ToggledOn);
			}
		}
	}
	/*
	 * Prevent players from dropping the item held in the visibility slot
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onDropItem(PlayerDropItemEvent e) {
	    // The check is on the currently selected hotbar slot, so any item dropped while
	    // plugin.itemSlot is selected is blocked, not only the toggle item. It can only match when
	    // itemSlot is a hotbar index, since getHeldItemSlot returns 0 to 8.
	    Player p = e.getPlayer();
	    if (p.getLocation().getWorld().getName().toLowerCase().equals(plugin.World.toLowerCase())) {
	        if (p.getInventory().getHeldItemSlot() == plugin.itemSlot) {
	            e.setCancelled(true);
	            p.sendMessage(ChatColor.RED + plugin.Prefix + ChatColor.RED + "You can't drop the Player Visibilty Item");
	        }
	    }
	}
	/*
	 * Prevent players from clicking the visibility slot in the inventory
	 */
    @EventHandler
    public void onClickInventory(InventoryClickEvent e) {
        if (e.getWhoClicked().getWorld().getName().toLowerCase().equals(plugin.World.toLowerCase())) {
            // getSlot() is the index within whichever inventory was clicked, so only a click on
            // that index of the player's own inventory is denied.
            if (e.getSlot() == plugin.itemSlot && e.getClickedInventory() == e.getWhoClicked().getInventory()) {
                // Denying the result cancels the click, so the stack in that slot cannot be picked
                // up, swapped or moved.
                e.setResult(Event.Result.DENY);
            }
        }
    }
    
	/**
	   * Toggle Player Visibility on Join and Give Item for 1st join
	   */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		String pStr = p.getName();
		
		// A returning player whose saved choice is off has the other online players hidden again,
		// except holders of Visibility.Ignore.
		if("has the players off".equals(plugin.getConfig().getString(pStr))){
			p.sendMessage(plugin.Prefix + plugin.ToggledOff);
			for(Player playerHide : Bukkit.getOnlinePlayers()){
				if(!playerHide.hasPermission("Visibility.Ignore")){
					p.hidePlayer(playerHide);
				}
			}
		}
		// Online players whose saved state is off stop seeing the joiner, unless the joiner holds
		// Visibility.Ignore.
		for(Player playerHider : Bukkit.getOnlinePlayers()){
			if("has the players off".equals(plugin.getConfig().getString(playerHider.getName())) && !p.hasPermission("Visibility.Ignore")){
				playerHider.hidePlayer(p);
			}
		}
		// A first-time player has no saved entry and sees everyone, so the starting item is
		// ItemOn. It is only given when neither toggle material is already in the inventory, and
		// it overwrites whatever is at itemSlot.
		if(!event.getPlayer().hasPlayedBefore() 
				&& !p.getInventory().contains(Material.valueOf(plugin.ItemOn.toUpperCase()))
				&& !p.getInventory().contains(Material.valueOf(plugin.ItemOff.toUpperCase()))){
			ItemStack i = new ItemStack(Material.valueOf(plugin.ItemOn.toUpperCase()));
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
