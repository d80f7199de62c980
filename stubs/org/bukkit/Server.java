// Stand-in for a Bukkit server (none can be had here): loads the plug-in jar as a server does,
// enables it, then takes one action a line from its console until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	// players' data kept while they are away, as a server saves it
	private final Map<String, Player> known = new HashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender("CONSOLE", true);
	private final PrintStream out;
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		do
			line = in.readLine();
		while (server.action(line == null ? "stop" : line));
	}

	@SuppressWarnings("unchecked")
	public Server(File jar, File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		// the plug-in's classes and resources come from its jar, the API from the server
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			public URL getResource(String name) {
				return findResource(name);
			}

			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				try {
					if (!name.startsWith("org.bukkit.") && findLoadedClass(name) == null)
						return findClass(name);
				} catch (ClassNotFoundException e) {
				}
				return super.loadClass(name, resolve);
			}
		};
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey());
			commands.put(entry.getKey(), command);
			if (entry.getValue() != null)
				for (Object alias : (List<Object>) entry.getValue().get("aliases"))
					commands.put(alias.toString(), command);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		print("Enabling " + description.get("name"));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public void print(String line) {
		out.println(line);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	// one line of the console: a player's action, "stop", or a console command; false once stopped
	public boolean action(String line) {
		String[] words = line.trim().split(" +");
		String name = words[0], act = words.length > 1 ? words[1] : "";
		Player player = players.get(name);
		List<ItemStack> drops = new ArrayList<ItemStack>();
		Event event = null;
		try {
			if (line.equals("stop")) {
				// Unlike a Bukkit shutdown, stop only disables the plug-in; players stay online
				// and the Server keeps taking lines.
				pluginManager.disablePlugin(plugin);
				return false;
			} else if (act.equals("join")) {
				// Joining fires no event here, while Bukkit fires PlayerJoinEvent, so a plug-in's
				// join handler never runs.
				if (!known.containsKey(name))
					known.put(name, new Player(name, line.endsWith(" op")));
				players.put(name, known.get(name));
				print(name + " joined the game");
			} else if (player == null) {
				dispatchCommand(console, line);
			} else if (act.startsWith("/")) {
				print(name + " issued server command: " + line.substring(line.indexOf('/')));
				player.performCommand(line.substring(line.indexOf('/') + 1));
			} else switch (act) {
			case "give":
				player.getInventory().setItem(Integer.parseInt(words[2]), new ItemStack(Material.valueOf(words[3].toUpperCase())));
				break;
			case "hold":
				player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
				break;
			case "inv":
				print(name + " " + player.getGameMode() + ", hotbar:" + Arrays.toString(Arrays.copyOf(player.getInventory().getContents(), 9)).replace("null", "AIR"));
				break;
			case "rightclick":
				event = words.length == 2 ? new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR) : words[2].equals("block") ? new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK) : new PlayerInteractEntityEvent(player, players.get(words[2]));
				break;
			case "click":
				event = new InventoryClickEvent(player);
				break;
			case "drag":
				event = new InventoryDragEvent(player);
				break;
			case "drop":
				event = new PlayerDropItemEvent(player);
				break;
			case "pickup":
				event = new PlayerPickupItemEvent(player);
				break;
			case "place":
				event = new BlockPlaceEvent(player);
				break;
			case "break":
				event = new BlockBreakEvent(player);
				break;
			case "hit":
				event = new EntityDamageByEntityEvent(player);
				break;
			case "die":
				for (ItemStack item : player.getInventory().getContents())
					if (item != null && item.getType() != Material.AIR)
						drops.add(item);
				pluginManager.callEvent(new PlayerDeathEvent(player, drops));
				// The inventory is cleared whatever the listeners did; Bukkit's keep-inventory
				// flag on the death event has no counterpart here.
				player.getInventory().clear();
				print(name + " died, drops: " + drops);
				break;
			case "respawn":
				pluginManager.callEvent(new PlayerRespawnEvent(player));
				break;
			case "quit":
				pluginManager.callEvent(new PlayerQuitEvent(player));
				players.remove(name);
				print(name + " left the game");
				break;
			default:
				dispatchCommand(console, line);
			}
			if (event != null) {
				pluginManager.callEvent(event);
				print(name + " " + act + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
			}
		} catch (Exception e) {
			print("Could not run \"" + line + "\": " + (e.getCause() != null ? e.getCause() : e));
		}
		return true;
	}
}
