// Bukkit API stand-in.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected ConfigurationSection defaults;

	protected Object get(String key) {
		Object value = values.get(key);
		// Keys are literal: a dotted path such as a.b is not split into sections as in Bukkit.
		return value == null && defaults != null ? defaults.get(key) : value;
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public ItemStack getItemStack(String key) {
		Object value = get(key);
		return value instanceof ItemStack ? (ItemStack) value : null;
	}

	public ConfigurationSection getConfigurationSection(String key) {
		Object value = get(key);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	// from YAML: keys as strings, item stacks in Bukkit's form, other maps as sections
	protected void load(Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map && ((Map<?, ?>) value).containsKey("==")) {
				// Only the type is kept; Bukkit also restores amount and meta.
				value = new ItemStack(Material.valueOf(String.valueOf(((Map<?, ?>) value).get("type"))));
			} else if (value instanceof Map) {
				ConfigurationSection section = new ConfigurationSection();
				section.load((Map<?, ?>) value);
				value = section;
			}
			values.put(String.valueOf(entry.getKey()), value);
		}
	}

	protected Map<String, Object> save() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof ItemStack) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("==", "org.bukkit.inventory.ItemStack");
				item.put("type", value.toString());
				value = item;
			} else if (value instanceof ConfigurationSection) {
				value = ((ConfigurationSection) value).save();
			}
			map.put(entry.getKey(), value);
		}
		return map;
	}
}
