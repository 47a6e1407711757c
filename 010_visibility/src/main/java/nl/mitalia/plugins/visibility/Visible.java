package nl.mitalia.plugins.visibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Visible extends JavaPlugin implements Listener {
	public void onEnable() {
	    getServer().getPluginManager().registerEvents(this, this);
	    saveDefaultConfig();
	}
	
	//Timer code
	int CoolTime = 15;
	// Filled here and emptied by the Cooldown threads, so it is synchronized.
	private List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());
	Cooldown counter = new Cooldown();
	
	public class Cooldown implements Runnable{
		public Player player1 = null;
		public List<Player> cooldown1 = new ArrayList<Player>();
		
		public void setPlayer(Player player){
			player1 = player;
		}
		
		public void setList(List<Player> list){
			cooldown1 = list;
		}
		
		public List<Player> getList(){
			return cooldown1;
		}
		
		@Override
		public void run() {
			try {
				// The wait runs on a separate thread started per toggle, so the server thread is
				// not held; with CoolTime 15 it sleeps 15 * 1000 = 15000 ms.
				Thread.sleep(CoolTime * 1000);
				cooldown1.remove(player1);
			} catch (Exception e) { }
		}
		
	}
	
	
	//Main code
	
	@SuppressWarnings("deprecation")
	public void togglePlayerVisible(Player player){
		player.hidePlayer(player);
		// The state is stored in the plugin config under the player's name as key, next to the
		// BlockID_ON and BlockID_OFF settings.
		String playerName = player.getName();
		// Only the exact "has the players off" value turns players back on; a missing entry or any
		// other value hides them, so a player's first toggle always hides.
		if("has the players off".equals(this.getConfig().getString(playerName))){
			this.getConfig().set(playerName, "has the players on");
			this.saveConfig();
			for(Player other : this.getServer().getOnlinePlayers()){
				player.showPlayer(other);
			}
			player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY+ "] Alls players are turnd " + ChatColor.GREEN + "on!" );
			
			@SuppressWarnings("deprecation")
			ItemStack i = new ItemStack(this.getConfig().getInt("BlockID_ON"));
			ItemMeta meta = i.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(ChatColor.GRAY + "Toggle player visibility");
			meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
			meta.setLore(lore);
			i.setItemMeta(meta);
			
			// The clicked item is replaced in hand with the item for the new state, so the next
			// click reaches the other branch of onPlayerInteract.
			player.getPlayer().getInventory().setItemInHand(i);
			player.getPlayer().updateInventory();
		}else{
			this.getConfig().set(playerName, "has the players off");
			this.saveConfig();
			for(Player other : this.getServer().getOnlinePlayers()){
				player.hidePlayer(other);
			}
			player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY+ "] Alls players are turnd " + ChatColor.RED + "off!" );
			
			@SuppressWarnings("deprecation")
			ItemStack i = new ItemStack(this.getConfig().getInt("BlockID_OFF"));
			ItemMeta meta = i.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(ChatColor.GRAY + "Toggle player visibility");
			meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.RED + "off");
			meta.setLore(lore);
			i.setItemMeta(meta);
			
			player.getPlayer().getInventory().setItemInHand(i);
			player.getPlayer().updateInventory();
		}
	}
	
	//Listen for player interact with the defined Item in the config 
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		//Empty hand: nothing to check
		if(e.getItem() == null){
			return;
		}
		//When item is in hand && ID = {int: BlockID_ON}(config) && Action = {Right Click Air}
		if(e.getItem().getTypeId() == this.getConfig().getInt("BlockID_ON") && e.getAction().equals(Action.RIGHT_CLICK_AIR)){
			
			//the player who interacted
			Player player = e.getPlayer();
			
			// This check comes before the toggle, so a blocked click changes nothing and the event
			// is not cancelled.
			if(cooldown.contains(player)){
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY+ "] Please wait " + CoolTime + " seconds between toggling again.");
				return;
			}
			
			togglePlayerVisible(player);
			
			//Prevent the Item from doing its default action!
			e.setCancelled(true);
			
			//add player to cooldown list
			cooldown.add(player);
			counter = new Cooldown();
			// The worker gets the same list object as this plugin, so its removal ends this
			// player's cooldown; with its own default list the player would stay blocked.
			counter.setList(cooldown);
			counter.setPlayer(player);
			new Thread(counter).start();
			
		//This is the same code, except that i check other Items from the config.yml
		}else if(e.getItem().getTypeId() == this.getConfig().getInt("BlockID_OFF") && e.getAction().equals(Action.RIGHT_CLICK_AIR)){
			
			//the player who interacted
			Player player = e.getPlayer();
			
			if(cooldown.contains(player)){
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY+ "] Please wait " + CoolTime + " seconds between toggling again.");
				return;
			}
			
			togglePlayerVisible(player);
			
			e.setCancelled(true);
			
			//add player to cooldown list
			cooldown.add(player);
			counter = new Cooldown();
			counter.setList(cooldown);
			counter.setPlayer(player);
			new Thread(counter).start();
		}
	}
	
	//On player join
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		String playerName = player.getName();
		if("has the players off".equals(this.getConfig().getString(playerName))){
			player.sendMessage(ChatColor.GRAY+ "Alls players are turned " + ChatColor.RED + "off!");
			for(Player other : this.getServer().getOnlinePlayers()){
				player.hidePlayer(other);
			}
		}
		
		// Every online player whose own stored setting is off stops seeing the joining player.
		for(Player other : this.getServer().getOnlinePlayers()){
			if("has the players off".equals(this.getConfig().getString(other.getName())))
				other.hidePlayer(player);
		}
		
		//Code for restoring the "ON" Item after logging in, when neither item is there; addItem
		//does not overwrite the item in hand
		if(!player.getInventory().contains(this.getConfig().getInt("BlockID_ON")) && !player.getInventory().contains(this.getConfig().getInt("BlockID_OFF"))){
			
			@SuppressWarnings("deprecation")
			ItemStack i = new ItemStack(this.getConfig().getInt("BlockID_ON"));
			ItemMeta meta = i.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(ChatColor.GRAY + "Toggle player visibility");
			meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
			meta.setLore(lore);
			i.setItemMeta(meta);
			
			e.getPlayer().getInventory().addItem(i);
			e.getPlayer().updateInventory();
		}
	}
	
	
}
