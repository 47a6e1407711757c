/*
 * Applies visibility changes in response to player events. A right-click while holding the
 * configured "on" or "off" item calls the plugin's toggle, then blocks repeat toggles for a
 * cooldown. The cooldown works through the plugin's shared cooldown list and a Cooldown thread
 * that later removes the player. On join, the stored per-player state (a config value keyed by
 * player name) decides what the joiner sees and who sees the joiner. A first-time player with
 * neither toggle item is also given the "on" item.
 */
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

public class PlayerListener implements Listener{

	private Visible plugin;

	public PlayerListener(Visible plugin) {

		this.plugin = plugin;
		// Registering here means constructing the listener is all that is needed to activate it.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);

	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){

		if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK){

			Player player = event.getPlayer();
			if(player.getInventory().getItemInHand() != null){

				// Holding nothing counts as AIR, which can never match a toggle item.
				if(player.getInventory().getItemInHand().getType() != Material.AIR){

					// Compares the numeric item type id with the ids cached by configLoad. If
					// ItemOn and ItemOff are equal, only this branch is ever taken.
					if(player.getInventory().getItemInHand().getTypeId() == plugin.ItemOn){

						if(player.hasPermission("Visibility.Hide")){

							if(!plugin.cooldown.contains(player)){


								plugin.togglePlayerVisible(player);
								// Cancelling stops the click from also doing its normal action
								// with the held item.
								event.setCancelled(true);

								// The player is added before the thread starts, so the contains
								// check above rejects further clicks until the thread removes them
								// after "Time" seconds.
								plugin.cooldown.add(player);
								// The shared counter field is replaced on every toggle. Each
								// started thread keeps its own Cooldown instance, so overlapping
								// cooldowns for different players do not interfere.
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

					} else if (player.getInventory().getItemInHand().getTypeId() == plugin.ItemOff){

						if(player.hasPermission("Visibility.Show")){

							if(!plugin.cooldown.contains(player)){


								plugin.togglePlayerVisible(player);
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

		}

	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){

		Player player = event.getPlayer();
		String playerName = player.getName();	



		// A missing key gives null, which does not equal the marker, so players with no stored
		// state are treated as "on".
		if("has the players off".equals(plugin.getConfig().getString(playerName))){
			
			for(Player onlinePlayer : plugin.getServer().getOnlinePlayers()){
				
				// Players with Visibility.Ignore stay visible, as in the toggle.
				if(!onlinePlayer.hasPermission("Visibility.Ignore")){
				player.hidePlayer(onlinePlayer);
				}
				
			}
			player.sendMessage(plugin.Prefix + plugin.ToggledOff);
			
		}

		// Every online player whose own stored state is off stops seeing the joining player, unless
		// the joining player holds Visibility.Ignore.
		for(Player onlinePlayer : plugin.getServer().getOnlinePlayers()){


			// Runs for every join, whatever the joiner's own state.
			if("has the players off".equals(plugin.getConfig().getString(onlinePlayer.getName())) && !player.hasPermission("Visibility.Ignore")){

				onlinePlayer.hidePlayer(player);
			}
		}


		// Only a first join can receive the item. The two contains checks use raw config ids, so a
		// player who already has either item gets nothing.
		if(!event.getPlayer().hasPlayedBefore()){
			if(!player.getInventory().contains(plugin.getConfig().getInt("Item On"))){
				if(!player.getInventory().contains(plugin.getConfig().getInt("Item Off"))){



					// The new item is the "on" variant because a first-time player has no stored
					// state, which the toggle reads as "on".
					ItemStack item = new ItemStack(plugin.ItemOn);
					ItemMeta meta = item.getItemMeta();
					LinkedList<String> lore = new LinkedList<String>();
					lore.add(ChatColor.GRAY + "Toggle player visibility");
					meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
					meta.setLore(lore);
					item.setItemMeta(meta);
					player.getPlayer().getInventory().addItem(item);
					player.getPlayer().updateInventory();

				}
			}
			
		}
	}	

}
