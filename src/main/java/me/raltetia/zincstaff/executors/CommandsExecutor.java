/*
 * Handles the staffcommands command. After a permission check it shows help when there is no
 * argument or the argument is "help". For players, the stafftp subcommand picks a random online
 * player who is not in the plugin's modPlayers map and teleports the sender to them. Console
 * senders get the help text but are refused any subcommand, and an unrecognised argument also
 * falls back to help.
 */
package me.raltetia.zincstaff.executors;

import java.util.ArrayList;

import me.raltetia.zincstaff.ZincStaff;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class CommandsExecutor implements CommandExecutor {

	private ZincStaff zstaff;	
		
	public CommandsExecutor(ZincStaff plugin) {
		this.zstaff = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(!command.getName().equals("staffcommands")) return false;
		
		// Either the permission node or op status passes; this gate runs before help, so senders
		// without permission do not see the help text either.
		if(!(sender.hasPermission("zincstaff.commands") || sender.isOp())) {
			sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "You don't have sufficent permissions");
			return true;
		}
		
		if(args == null || args.length == 0 || args[0].equalsIgnoreCase("help")) {
			this.sendHelp(sender);
			return true;
		}
		
		// The player check comes after the help branch so the console can still read the help.
		if(!(sender instanceof Player)) {
			sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "This command is for players only");
			return true;
		}
		
		Player p = (Player) sender;
		
		if(args[0].equalsIgnoreCase("stafftp")) {
			
			ArrayList<Player> players = new ArrayList<Player>();	
			
			for(Player player : Bukkit.getOnlinePlayers()) {
				
				// modPlayers is keyed by player name. The sender is also a candidate if they are
				// not in staff mode themselves.
				if(!zstaff.modPlayers.containsKey(player.getName())) {
					players.add(player);
				}
			}
			if(players.isEmpty()) {
				sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "There is no player that is not in §6§lStaff-Mode");
				return true;		
			} else {	
				// Math.random() returns a value in [0,1), so the index always falls between 0 and
				// size-1; with 3 candidates, 0.9 * 3 = 2.7 truncates to index 2.
				Player toTeleport = players.get((int)(Math.random() * players.size()));
				p.teleport(toTeleport, PlayerTeleportEvent.TeleportCause.COMMAND);
				sender.sendMessage(zstaff.DETAILED_PREFIX + "Teleported to " + toTeleport.getName());
				return true;
			}
		} else if(args[0].equalsIgnoreCase("12456zhgsdnm6r5ezhdbse")) {			

			// This branch checks the reload node, with op as an override, and then only replies
			// with a message.
			if(!(sender.hasPermission("zincstaff.reload") || sender.isOp())) {
				sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "You don't have sufficent permissions");
				return true;
			}
			
			sender.sendMessage(zstaff.DETAILED_PREFIX + "Reloaded " + zstaff.DETAILED_PREFIX);
			return true;
			
		} else {

			this.sendHelp(sender);
			return true;
		}
	}
	
	private void sendHelp(CommandSender sender) {

		sender.sendMessage(zstaff.DETAILED_PREFIX + "*----------HELP----------*");
		sender.sendMessage(zstaff.DETAILED_PREFIX + "/sc stafftp - Teleports to random non Staff-Mode player");
		sender.sendMessage(zstaff.DETAILED_PREFIX + "*------------------------*");
	}	
}
