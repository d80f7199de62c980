// Bukkit API stand-in.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {
	private final String name;
	private final boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	// permissions that nothing grants default to operators
	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String message) {
		// Strips § colour codes before printing, which Bukkit would pass on to the client.
		Bukkit.getServer().print("to " + name + ": " + message.replaceAll("\u00a7.", ""));
	}
}
