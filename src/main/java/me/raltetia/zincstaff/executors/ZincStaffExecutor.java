/*
 * Handles the mod command, for players only. With no argument it toggles the sender between staff
 * mode and normal mode, using their name's presence in the plugin's modPlayers map to choose the
 * direction. "save" writes the sender's nine hotbar slots into the config's items section and
 * saves config.yml. "reload" rereads the config, then calls modMode again for each name in
 * modPlayers. Each branch checks its own permission node, with op as an override.
 */
package me.raltetia.zincstaff.executors;

import java.io.File;
import java.io.IOException;

import me.raltetia.zincstaff.ZincStaff;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ZincStaffExecutor implements CommandExecutor {

	private ZincStaff zstaff;
	
	public ZincStaffExecutor(ZincStaff plugin) {
		this.zstaff = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String cmdLabel, String[] args) {

		if(!command.getName().equals("mod")) return false;
		
		if(!(sender instanceof Player)) {
			sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "This command is for players only");
			return true;
		}
		
		Player p = (Player) sender;
		
		// Any first argument other than save or reload prints usage, and arguments after the first
		// are ignored.
		if(args != null && args.length > 0) {
			
			if(args[0].equalsIgnoreCase("save")) {
				
				if(!(sender.hasPermission("zincstaff.save") || sender.isOp())) {
					sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "You don't have sufficent permissions");
					return true;
				}
				
				this.saveHotBarItems(p);
				sender.sendMessage(zstaff.DETAILED_PREFIX + "Your Hotbar has been saved to the config");
				sender.sendMessage(zstaff.DETAILED_PREFIX + "Please edit the config to add commands");
				return true;
				
			} else if(args[0].equalsIgnoreCase("reload")) {
				
				if(!(sender.hasPermission("zincstaff.reload") || sender.isOp())) {
					sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "You don't have sufficent permissions");
					return true;
				}
				
				// reloadConfig rereads config.yml from disk before the plugin's own loadConfig
				// runs, so this order matters.
				zstaff.reloadConfig();
				zstaff.loadConfig();
				// modPlayers keys are player names, so each one is resolved back to a Player
				// through Bukkit.getPlayer.
				for(String playername : zstaff.modPlayers.keySet()) zstaff.modMode(Bukkit.getPlayer(playername));
				sender.sendMessage(zstaff.DETAILED_PREFIX + "Reloaded " + zstaff.DETAILED_PREFIX);
				return true;
				
			} else {
				sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "Command Usage: /zstaff [save|reload]");
				return true;
			}
		} else {			
			
			if(!(sender.hasPermission("zincstaff.use") || sender.isOp())) {
				sender.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "You don't have sufficent permissions");
				return true;
			}
			
			if(zstaff.modPlayers.containsKey(p.getName())) {
				zstaff.normalMode(p);
			} else {
				zstaff.modMode(p);
			}
			return true;
		}
	}

	private void saveHotBarItems(Player p) {

		PlayerInventory inv = p.getInventory();
		// The items section must already exist in zstaff.config; if it is missing, the error is
		// printed to standard output and nothing is written.
		ConfigurationSection items = zstaff.config.getConfigurationSection("items");		
		
		if(items == null) {
			System.out.println(zstaff.DETAILED_PREFIX + "Error in config: Items-Section does not exist!");
			return;
		}
		// Inventory slots 0 to 8 are the hotbar, stored under 1-based string keys, so slot 0 goes
		// to "1" and slot 8 to "9".
		for(int i = 0; i < 9; i++) {
			
			// Empty slots are stored as AIR stacks so every key from 1 to 9 is overwritten and
			// items from an earlier save do not linger.
			items.set((i+1) + "", (inv.getItem(i) == null ? new ItemStack(Material.AIR) : inv.getItem(i)));
		}
		
		try {
			// The save targets config.yml in the plugin's data folder; on an IOException the stack
			// trace is printed and the player is told in red.
			zstaff.config.save(new File(zstaff.getDataFolder(), "config.yml"));	
		} catch (IOException e) {
			e.printStackTrace();
			p.sendMessage(zstaff.DETAILED_PREFIX + ChatColor.RED + "Config file could not be saved");
		}
	}
}
