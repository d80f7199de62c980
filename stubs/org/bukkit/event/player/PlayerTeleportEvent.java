// Bukkit API stand-in.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
	public enum TeleportCause {
		COMMAND
	}
}
