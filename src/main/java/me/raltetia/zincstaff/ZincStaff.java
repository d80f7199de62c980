/*
 * A Bukkit plugin that puts players into a staff mode and takes them back out. modMode saves a
 * copy of the player's inventory in modPlayers, keyed by name, then clears the inventory and fills
 * the hotbar with configured items; normalMode puts the saved contents back. While a name is in
 * modPlayers, the listeners cancel inventory clicks, drags, drops and pickups, and building and
 * player-dealt damage when those are configured. Right-clicking with an item that matches the
 * configured item for the held slot runs that slot's command, as the player or from the console,
 * with %me% and %player% filled in. onEnable sets up the config and its defaults before loadConfig
 * fills the slot arrays, and onDisable restores the saved inventories.
 */
package me.raltetia.zincstaff;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.raltetia.zincstaff.executors.CommandsExecutor;
import me.raltetia.zincstaff.executors.ZincStaffExecutor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class ZincStaff extends JavaPlugin implements CommandExecutor, Listener {
	/**
	 * Prepended to the messages this class sends to players and to the console.
	 */
	public final String DETAILED_PREFIX = "§2[§6§lZinc§eStaff§2] §6";

	/**
	 * Replaced by reloadConfig, but the fields below are read only in loadConfig, so new values
	 * take effect only after loadConfig runs again.
	 */
	public FileConfiguration config;
	// so the players don't lose their items if they log of in switchmode
	public HashMap<String, ItemStack[]> modPlayers = new HashMap<String, ItemStack[]>();

	// if commands should run from the console
	boolean runCommandsFromConsole = false;
	// if he should switch mods when he returns from the dead
	boolean removeModModeOnDeath = false;
	// if he should switch to creative when he switches to staff-mode
	boolean changeGamemodeOnSwitch = true;
	/**
	 * Both are read by loadConfig; when one is false, the matching handler returns before
	 * cancelling anything.
	 */
	boolean staffmodePreventHurtMobs = true;
	boolean staffmodePreventBuilding = true;

	/**
	 * Both arrays are indexed by hotbar slot 0 to 8. A null command means the slot does nothing,
	 * and a slot with no configured item holds AIR rather than null, so setHotBarItems can call
	 * getType on it.
	 */
	String[] commands = new String[9];
	ItemStack[] modItems = new ItemStack[9];

	// to workaround a double execution of the rightclick event
	ArrayList<String> playersDone = new ArrayList<String>();

	@Override
	public void onEnable() {
		// The bundled config.yml is copied out only if absent, and the jar copy is then set as
		// defaults, so keys missing from the file fall back to it.
		saveDefaultConfig();
		config = getConfig();
		try {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"), "UTF8")));
		} catch (UnsupportedEncodingException e) {
			// this should never happen unless someone messes with the encoding
			e.printStackTrace();
			System.out.println(DETAILED_PREFIX + ChatColor.RED + "Someone messed with the encoding of the config.yml");
			System.out.println(DETAILED_PREFIX + ChatColor.RED + "The config cannot be read unless encoded in UTF-8");
			getServer().getPluginManager().disablePlugin(this);
		}

		// Each command gets its own executor object, and both receive this plugin instance.
		PluginCommand modCommand = getCommand("mod");
		modCommand.setExecutor(new ZincStaffExecutor(this));
		PluginCommand staffCommand = getCommand("staffcommands");
		staffCommand.setExecutor(new CommandsExecutor(this));

		// The class is its own listener, so every @EventHandler method below is registered by this
		// one call.
		getServer().getPluginManager().registerEvents(this, this);

		// Runs after the defaults are set, so keys missing from the file read the bundled values.
		loadConfig();
	}

	@Override
	public void onDisable() {
		// modPlayers lives only in memory, so each saved inventory is written back before the
		// plugin stops.
		for (Map.Entry<String, ItemStack[]> modPlayer : modPlayers.entrySet()) {
			restoreInventory(Bukkit.getPlayer(modPlayer.getKey()), modPlayer.getValue());
		}
		modPlayers.clear();
	}

	/**
	 * This handler and the next three lock a staff player's inventory: nothing can be moved,
	 * dragged, dropped or picked up.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (!(event.getWhoClicked() instanceof Player))
			return;
		Player player = (Player) event.getWhoClicked();
		if (!modPlayers.containsKey(player.getName()))
			return;
		// Cancelling alone can leave the client showing the moved item, so updateInventory resends
		// the real contents.
		event.setCancelled(true);
		player.updateInventory();
	}

	@EventHandler
	public void onInventoryDrag(InventoryDragEvent event) {
		if (!(event.getWhoClicked() instanceof Player))
			return;
		Player player = (Player) event.getWhoClicked();
		if (!modPlayers.containsKey(player.getName()))
			return;
		event.setCancelled(true);
		player.updateInventory();
	}

	@EventHandler
	public void onPlayerDropItems(PlayerDropItemEvent event) {
		if (!modPlayers.containsKey(event.getPlayer().getName()))
			return;
		event.setCancelled(true);
	}

	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		if (!modPlayers.containsKey(event.getPlayer().getName()))
			return;
		event.setCancelled(true);
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		if (!staffmodePreventBuilding)
			return;
		if (modPlayers.containsKey(event.getPlayer().getName())) {
			event.setCancelled(true);
			return;
		}
	}

	@EventHandler
	public void onBlockDestroy(BlockBreakEvent event) {
		if (!staffmodePreventBuilding)
			return;
		if (modPlayers.containsKey(event.getPlayer().getName())) {
			event.setCancelled(true);
			return;
		}
	}

	@EventHandler
	public void onPlayerDamage(EntityDamageByEntityEvent event) {
		if (!staffmodePreventHurtMobs)
			return;
		// Only damage whose direct damager is a staff player is cancelled; other damagers, such as
		// a projectile entity, pass through.
		if (event.getDamager() instanceof Player) {
			if (!modPlayers.containsKey(((Player) event.getDamager()).getName()))
				return;
			event.setCancelled(true);
			return;
		}
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		if (!modPlayers.containsKey(event.getEntity().getName()))
			return;
		// Clearing the drops keeps staff items from landing on the ground; the saved inventory in
		// modPlayers is untouched.
		event.getDrops().clear();
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		// If staff mode ends on death, the saved inventory is restored now; otherwise the player
		// stays a staff player and gets the hotbar items again.
		if (removeModModeOnDeath) {
			if (modPlayers.containsKey(event.getPlayer().getName()))
				normalMode(event.getPlayer());
		} else {
			if (!modPlayers.containsKey(event.getPlayer().getName()))
				return;
			setHotBarItems(event.getPlayer().getInventory());
		}
	}

	/**
	 * LOW priority runs this before handlers at the default priority, so they already see the
	 * event as cancelled when a staff item was used.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onModItemUsedonPlayer(PlayerInteractEntityEvent event) {
		event.setCancelled(modItemUsed(event));
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onModItemUsed(PlayerInteractEvent event) {
		event.setCancelled(modItemUsed(event));
		// One right click can fire both an entity event and this event. playersDone marks a player
		// who was just warned that no player was clicked, so the second event stays silent, and
		// the mark is cleared after each interact event.
		playersDone.remove(event.getPlayer().getName());
	}

	/**
	 * Returns whether the event should be cancelled. It is false for a non-staff player, for an
	 * item that doesn't match the slot's configured item, or for a slot with no command, and true
	 * once the command is handled or suppressed.
	 */
	private boolean modItemUsed(PlayerEvent event) {
		Player player = event.getPlayer();
		Entity clicked = null;
		if (!modPlayers.containsKey(player.getName()))
			return false;
		int slot = player.getInventory().getHeldItemSlot();
		// isSimilar compares type and meta but not amount, so a stack of a different size still
		// matches.
		if (!player.getItemInHand().isSimilar(modItems[slot]))
			return false;
		if (commands[slot] == null)
			return false;
		// surpress double event
		if (event instanceof PlayerInteractEvent) {
			// right-clicking a block with a non-block item is only cancelled
			if (((PlayerInteractEvent) event).getAction() == Action.RIGHT_CLICK_BLOCK && ((PlayerInteractEvent) event).getItem() != null && !((PlayerInteractEvent) event).getItem().getType().isBlock()) {
				return true;
			}
			if (commands[slot].contains("%player%") && playersDone.contains(player.getName())) {
				playersDone.remove(player.getName());
				return true;
			}
		} else {
			// A click on an entity runs only commands that need a %player% target; other commands
			// cancel the entity event and are left to the interact event.
			if (!commands[slot].contains("%player%")) {
				return true;
			}
			clicked = ((PlayerInteractEntityEvent) event).getRightClicked();
		}
		Player target = null;
		if (clicked instanceof Player) {
			target = (Player) clicked;
		}

		// Permission is checked at use time, so a player who has lost zincstaff.use is put back in
		// normal mode instead of running the command.
		if (!player.hasPermission("zincstaff.use") && !player.isOp()) {
			player.sendMessage(DETAILED_PREFIX + ChatColor.RED + "You don't have sufficent permissions");
			normalMode(player);
			return true;
		}

		String command = commands[slot];
		// & becomes the section sign so colour codes in the config work. With players named A and
		// B, "tp %me% %player%" clicked by A on B becomes "tp A B".
		command = command.replace("&", "§");
		command = command.replace("%me%", player.getName());

		if (command.contains("%player%")) {
			if (target == null) {
				player.sendMessage(DETAILED_PREFIX + ChatColor.RED + "You need to rightclick a player!");
				playersDone.add(event.getPlayer().getName());
				return true;
			}
			command = command.replace("%player%", target.getName());
		}

		if (runCommandsFromConsole) {
			// The boolean from dispatchCommand decides which of the two messages the player gets.
			if (getServer().dispatchCommand(getServer().getConsoleSender(), command)) {
				player.sendMessage(DETAILED_PREFIX + "Console executed command: " + command);
			} else {
				player.sendMessage(DETAILED_PREFIX + "Console could not execute command: " + command);
			}
		} else {
			// performCommand runs the command as the player, so that player's own permissions
			// apply.
			player.performCommand(command);
		}
		return true;
	}

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event) {
		// Restoring the inventory on quit keeps a player from logging back in holding only the
		// staff items.
		if (modPlayers.containsKey(event.getPlayer().getName()))
			normalMode(event.getPlayer());
	}

	/**
	 * Each slot gets a new ItemStack built from the original, so clearing the live inventory later
	 * does not change the saved copy; empty slots become AIR stacks.
	 */
	private ItemStack[] copyInventory(PlayerInventory inv) {
		ItemStack[] original = inv.getContents();
		ItemStack[] copy = new ItemStack[original.length];
		for (int i = 0; i < original.length; i++) {
			if (original[i] != null) {
				copy[i] = new ItemStack(original[i]);
			} else {
				copy[i] = new ItemStack(Material.AIR);
			}
		}
		return copy;
	}

	private void restoreInventory(Player player, ItemStack[] items) {
		player.getInventory().setContents(items);
	}

	/**
	 * Only slots whose configured item is not AIR are set; the other slots keep what they held,
	 * which after modMode's clear is nothing.
	 */
	private void setHotBarItems(PlayerInventory inv) {
		for (int i = 0; i < 9; i++) {
			if (modItems[i].getType() != Material.AIR)
				inv.setItem(i, modItems[i]);
		}
	}

	/**
	 * Config keys "1" to "9" map to indices 0 to 8, so key "3" lands in slot index 2. A command
	 * written as "empty", in any letter case, is stored as null so that slot does nothing.
	 */
	public void loadConfig() {
		// if the console should execute the command
		runCommandsFromConsole = config.getBoolean("run-commands-from-console");
		// if you should switch to normal mode, when you are getting killed
		removeModModeOnDeath = config.getBoolean("remove-mod-mode-on-death");
		// if your gamemode should get changed when you switch modes
		changeGamemodeOnSwitch = config.getBoolean("change-gamemode-on-switch");
		staffmodePreventHurtMobs = config.getBoolean("staffmode-prevent-hurt-mobs");
		staffmodePreventBuilding = config.getBoolean("staffmode-prevent-building");

		// loading the commands/items for the staffmode
		ConfigurationSection commandsSection = config.getConfigurationSection("commands");
		ConfigurationSection items = config.getConfigurationSection("items");
		for (int i = 0; i < 9; i++) {
			commands[i] = commandsSection.getString(String.valueOf(i + 1));
			modItems[i] = (items.getItemStack(String.valueOf(i + 1))) == null ? new ItemStack(Material.AIR) : items.getItemStack(String.valueOf(i + 1));

			if (commands[i] != null && commands[i].equalsIgnoreCase("empty")) {
				commands[i] = null;
			}
		}
	}

	@Override
	public void reloadConfig() {
		// Reloads the file and reapplies the jar defaults but does not call loadConfig, so callers
		// that want the new flags and slots must call it afterwards.
		super.reloadConfig();
		config = getConfig();
		try {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"), "UTF8")));
		} catch (UnsupportedEncodingException e) {
			// this should never happen unless someone messes with the encoding
			e.printStackTrace();
			System.out.println(DETAILED_PREFIX + ChatColor.RED + "Someone messed with the encoding of the config.yml");
			System.out.println(DETAILED_PREFIX + ChatColor.RED + "The config cannot be read unless encoded in UTF-8");
			getServer().getPluginManager().disablePlugin(this);
		}
	}

	public void modMode(Player player) {
		PlayerInventory inv = player.getInventory();
		// Only the first switch saves the inventory; a second call while already in staff mode
		// must not overwrite the real items with the staff hotbar.
		if (!modPlayers.containsKey(player.getName()))
			modPlayers.put(player.getName(), copyInventory(inv));
		inv.clear();
		setHotBarItems(inv);
		if (changeGamemodeOnSwitch)
			player.setGameMode(GameMode.CREATIVE);
		player.sendMessage(DETAILED_PREFIX + "Switched to §l" + "Staff-Mode" + ChatColor.GOLD + "!");
	}

	public void normalMode(Player player) {
		// remove both clears the staff flag and returns the saved contents to restore. The callers
		// in this class check modPlayers before calling.
		restoreInventory(player, modPlayers.remove(player.getName()));
		if (changeGamemodeOnSwitch)
			player.setGameMode(GameMode.SURVIVAL);
		player.sendMessage(DETAILED_PREFIX + "Switched to §l" + "Normal-Mode" + ChatColor.GOLD + "!");
	}
}
