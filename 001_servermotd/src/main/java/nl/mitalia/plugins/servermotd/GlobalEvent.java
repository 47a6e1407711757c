/*
 * Applies the cached settings from ServerMotd to player joins, player quits and server-list pings.
 * On join it may broadcast a first-join message, schedule a firework at the player, send the
 * player motd, and set or blank the join message, replacing %player% with the player's name; quits
 * get the matching leave message. Pings show the server motd with & colour codes turned into §.
 * Every value comes from fields that ServerMotd.configLoad fills, so changes take effect only when
 * the plugin is re-enabled.
 */
package nl.mitalia.plugins.servermotd;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.meta.FireworkMeta;

public class GlobalEvent implements Listener {
    private ServerMotd plugin;
    public GlobalEvent(ServerMotd plugin) {
        this.plugin = plugin;
    }
        @SuppressWarnings("null")
	@EventHandler (priority = EventPriority.HIGHEST)
       public void onPlayerJoinEvent(final PlayerJoinEvent event) {
           String name = event.getPlayer().getName();
           // hasPlayedBefore is false only on a player's first join, so each player triggers the
           // broadcast once.
           if ((!event.getPlayer().hasPlayedBefore()) && (this.plugin.pBroadcastEnable)) {
               Bukkit.getServer().broadcastMessage(this.plugin.pBroadcast.replaceAll("%player%", name));
           }
           if(plugin.fireworkEnabled){
                                // The spawn is delayed 20 ticks, about one second at the normal
                                // tick rate, and runs as a sync task on the main server thread,
                                // where world changes are made.
                                plugin.getServer().getScheduler()
                                   .scheduleSyncDelayedTask(plugin, new Runnable() {
                                public void run() {
                                Firework f = event.getPlayer().getWorld().spawn(event.getPlayer().getLocation(), Firework.class);
                                FireworkMeta fm = f.getFireworkMeta();
                                fm.addEffect(FireworkEffect.builder()
                                    .flicker(false)
                                    .trail(true)
                                    .with(FireworkEffect.Type.BURST)
                                    .withColor(Color.YELLOW)
                                    .withColor(Color.ORANGE)
                                    .withColor(Color.RED)
                                    .withColor(Color.AQUA)
                                    .withColor(Color.GREEN)
                                    .withColor(Color.LIME)
                                    .withColor(Color.FUCHSIA)
                                    .withColor(Color.MAROON)
                                    .withColor(Color.NAVY)
                                    .build());
                                fm.setPower(1);
                                f.setFireworkMeta(fm);
                                }
                            }, 20L);
                        }
           if (plugin.pMotdEnabled) {
               event.getPlayer().sendMessage(plugin.pMotd.replaceAll("%player%", name));
           }
           // An empty string hides the default join message when join and leave messages are off;
           // the quit handler below does the same for leaving.
           if (plugin.pJoinLeaveEnabled) {
               event.setJoinMessage(plugin.pJoin.replaceAll("%player%", name));
           } else event.setJoinMessage("");
       }

       @EventHandler
       public void onPlayerQuitEvent(PlayerQuitEvent event) {
           String name = event.getPlayer().getName();
           if (plugin.pJoinLeaveEnabled) {
               event.setQuitMessage(plugin.pLeave.replaceAll("%player%", name));
           }
           else event.setQuitMessage("");
       }
        
        @EventHandler
        public void onServerPing(ServerListPingEvent event) {
            // Translated on every ping because configLoad keeps sMotd with its raw & codes.
            String serverMotd = this.plugin.sMotd.replaceAll("&", "§");
            event.setMotd(serverMotd);
        }
}
