package me.taltevik.cityregion;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads config.yml from the plugin data folder, where it is written from the jar's copy on the
 * first start.
 */
public class ConfigManager {
    private final CityRegion plugin;

    public ConfigManager(CityRegion plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
    }

    /**
     * The pairs are placeholder names and their values in turn; each {name} in the message is
     * replaced by its value.
     */
    public String getMessage(String key, String... pairs) {
        String message = getConfig().getString("messages." + key);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            message = message.replace("{" + pairs[i] + "}", pairs[i + 1]);
        }
        return message;
    }

    public int getMinCityRadius() {
        return getConfig().getInt("min-city-radius");
    }

    public int getMaxCityRadius() {
        return getConfig().getInt("max-city-radius");
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    public void reloadConfig() {
        plugin.reloadConfig();
    }
}
