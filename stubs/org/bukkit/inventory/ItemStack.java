// Bukkit API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;

	public ItemStack(Material type) {
		this.type = type;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type);
	}

	public Material getType() {
		return type;
	}

	public boolean isSimilar(ItemStack stack) {
		return stack != null && stack.type == type;
	}

	@Override
	public String toString() {
		// Only the type name, unlike Bukkit's longer text; printed drops and saved item types use
		// it.
		return type.name();
	}
}
