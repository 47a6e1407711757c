/*
 * Lets each player hide or show every online player by right-clicking a configured item, and
 * remembers the choice across joins. The choice is stored in the plugin config under the player's
 * name as "has the players off" or "has the players on" and saved on each toggle. The interact
 * handler matches the clicked item's type id against BlockID_ON or BlockID_OFF, enforces a
 * 15-second cooldown through a shared synchronized list and one sleeping thread per toggle, then
 * calls togglePlayerVisible, which flips the stored state, updates visibility and swaps the held
 * item. On join the saved states are reapplied, and players who have never played before get the
 * "on" item.
 */
package nl.mitalia.plugins.visibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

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
import org.bukkit.plugin.java.JavaPlugin;

public class Visible extends JavaPlugin implements Listener{

	@Override
	public void onEnable() {
		// Events are registered first, then saveDefaultConfig writes the bundled config.yml only
		// if none exists, then the executor is attached to the "visibility" command declared in
		// plugin.yml.
		this.getServer().getPluginManager().registerEvents(this, this);
		this.saveDefaultConfig();		
		this.getCommand("visibility").setExecutor(new Commands(this));
	}
	@Override
	public void onDisable() {
		super.onDisable();
	}
	
	/**
	 * Players who toggled within the last 15 seconds. Each entry is removed by its own Cooldown
	 * thread, so the list is synchronized.
	 */
	private List<Player> cooldown = Collections.synchronizedList(new ArrayList<Player>());

	/**
	 * Most recently started Cooldown; it is replaced on each toggle, but every started thread
	 * keeps its own instance, so replacing it does not cancel earlier timers.
	 */
	Cooldown counter = new Cooldown();

	/**
	 * Sleeps 15000 ms on its own thread, then removes one player from the list it was given.
	 * setList and setPlayer must be called before start, otherwise it removes null from its own
	 * empty list.
	 */
	public class Cooldown implements Runnable {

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

	    public void run() {
	        try {
	            // Any exception during the sleep, including interruption, skips the removal, so
	            // that player stays in the list.
	            Thread.sleep(15000);
	            cooldown1.remove(player1);
	        } catch (Exception e) {
	        }
	    }
	}
		
		//Toggle Visibilty for a Player
		public void togglePlayerVisible(Player player) {
			player.hidePlayer(player);
			
			String playerName = player.getName();
			
			// A missing entry reads as null, which does not equal the "off" text, so the first
			// toggle for a new name turns players off.
			if (!("has the players off".equals(getConfig().getString(playerName)))) {
				
				getConfig().set(playerName, "has the players off");
				saveConfig();
				// Each online player is hidden from this player, and the new state is saved before
				// the loop runs.
				for (Player playerToHide : this.getServer().getOnlinePlayers()) {
					player.hidePlayer(playerToHide);
				}
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] Alls players are turnd " + ChatColor.RED + "off!");
				
				//Toggle Object in Inventory
					ItemStack i = new ItemStack(getConfig().getInt("BlockID_OFF"));
					ItemMeta meta = i.getItemMeta();
					LinkedList<String> lore = new LinkedList<String>();
					lore.add(ChatColor.GRAY + "Toggle player visibility");
					meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.RED + "off");
					meta.setLore(lore);
					i.setItemMeta(meta);
					// Replaces whatever is held with an item of the BlockID_OFF type, so the next
					// right-click matches the OFF branch of the interact handler.
					player.getPlayer().getInventory().setItemInHand(i);
					player.getPlayer().updateInventory();
			}
			else {
				getConfig().set(playerName, "has the players on");
				saveConfig();
				for (Player playerToShow : this.getServer().getOnlinePlayers()) {
					player.showPlayer(playerToShow);
				}
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] Alls players are turnd " + ChatColor.GREEN + "on!");
				
				//Toggle Object in Inventory
				ItemStack i = new ItemStack(getConfig().getInt("BlockID_ON"));
				ItemMeta meta = i.getItemMeta();
				LinkedList<String> lore = new LinkedList<String>();
				lore.add(ChatColor.GRAY + "Toggle player visibility");
				meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
				meta.setLore(lore);
				i.setItemMeta(meta);
				// Holding the BlockID_ON item again lets the next click match the ON branch.
				player.getPlayer().getInventory().setItemInHand(i);
				player.getPlayer().updateInventory();
				
			}
		}
		
		@EventHandler
		public void onPlayerInteract(PlayerInteractEvent event){
			// Left clicks and physical actions are ignored.
			if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK){
				Player player = event.getPlayer();

				if (!(player.getInventory().getItemInHand() == null)) {
					if (!(player.getInventory().getItemInHand().getType() == Material.AIR)) {
						// Both branches call the same toggle, which picks its direction from the
						// saved state, not from the item. If BlockID_ON and BlockID_OFF hold the
						// same id, this first branch handles every click.
						if (event.getItem().getTypeId() == getConfig().getInt("BlockID_ON")) {
							if(cooldown.contains(player)) {
								player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] Please wait 15 seconds between toggling again.");
							}else{
								togglePlayerVisible(player);
								// Cancelling the event stops the item's normal use, such as
								// placing it as a block.
								event.setCancelled(true);
								//Cooldown
								cooldown.add(player);
								// The player was added to the shared list just before the thread
								// starts, so contains returns true and further clicks are refused
								// until the thread removes them about 15 seconds later.
								counter = new Cooldown();
								counter.setList(cooldown);
								counter.setPlayer(player);
					            new Thread(counter).start();
							}
							
							
						} else if (event.getItem().getTypeId() == getConfig().getInt("BlockID_OFF")) {
							if(cooldown.contains(player)) {
								player.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "Visibility" + ChatColor.GRAY + "] Please wait 15 seconds between toggling again.");
							}else{
								togglePlayerVisible(player);
								event.setCancelled(true);
								//Cooldown
								cooldown.add(player);
								counter = new Cooldown();
								counter.setList(cooldown);
								counter.setPlayer(player);
					            new Thread(counter).start();
							}
						}		
					}
				}
			}
		}
		
		@EventHandler
		public void onPlayerJoin (PlayerJoinEvent event){
			Player p  = event.getPlayer();
			String pStr = p.getName();
			// Applies the joiner's own saved "off" state by hiding each online player from them.
			if("has the players off".equals(getConfig().getString(pStr))){
				p.sendMessage(ChatColor.GRAY + "Alls players are turned " + ChatColor.RED + "off!");
				for (Player playerToHide : getServer().getOnlinePlayers()) {
					p.hidePlayer(playerToHide);
				}
			}
			// Every online player whose own saved state is "off" stops seeing the joiner.
			for (Player playerHider : getServer().getOnlinePlayers()) {
			// Each online player reads their own saved entry, and only those set to "off" hide the
			// joiner.
			if("has the players off".equals(getConfig().getString(playerHider.getName()))){
				playerHider.hidePlayer(p);
			}			
			}
			// Only players who have never played before qualify, and only if they lack a
			// BlockID_ON item or hold a BlockID_OFF item. For example, a new player with an empty
			// inventory has no ON item, so the condition is true and they receive one.
			if(!event.getPlayer().hasPlayedBefore() && (!p.getInventory().contains(getConfig().getInt("BlockID_ON")) || p.getInventory().contains(getConfig().getInt("BlockID_OFF")))){
			ItemStack i = new ItemStack(getConfig().getInt("BlockID_ON"));
			ItemMeta meta = i.getItemMeta();
			LinkedList<String> lore = new LinkedList<String>();
			lore.add(ChatColor.GRAY + "Toggle player visibility");
			meta.setDisplayName(ChatColor.GRAY + "Players are " + ChatColor.GREEN + "on");
			meta.setLore(lore);
			i.setItemMeta(meta);
			// addItem places the item in the first free slot rather than in the hand.
			p.getPlayer().getInventory().addItem(i);
			p.getPlayer().updateInventory();	
			}
		}			
}
