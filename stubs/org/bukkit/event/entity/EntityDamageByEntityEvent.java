// Bukkit API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class EntityDamageByEntityEvent extends PlayerEvent {
	public EntityDamageByEntityEvent(Player player) {
		super(player);
	}

	public Entity getDamager() {
		// The player is the damager; unlike Bukkit, no damaged entity is held.
		return getPlayer();
	}
}
