// Bukkit API stand-in.
package org.bukkit;

public enum Material {
	AIR(true), STONE(true), DIRT(true), COMPASS(false), BOOK(false), BLAZE_ROD(false);

	private final boolean block;

	Material(boolean block) {
		this.block = block;
	}

	public boolean isBlock() {
		return block;
	}
}
