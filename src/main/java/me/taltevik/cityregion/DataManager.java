/*
 * Stores cities in cities.yml in the plugin's data folder through Bukkit's YAML configuration.
 * setup opens or creates the file once, at construction. saveCities rewrites the whole cities
 * section from the CityManager's current map and saves it. loadCities builds a fresh map from the
 * file and hands it to CityManager.setCities. Both reach the CityManager through the plugin, so it
 * must exist first.
 */
package me.taltevik.cityregion;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {
    private final CityRegion plugin;
    private File configFile;
    private FileConfiguration config;

    public DataManager(CityRegion plugin) {
        this.plugin = plugin;
        setup();
    }

    private void setup() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        configFile = new File(plugin.getDataFolder(), "cities.yml");
        // An empty file is created so that later saves have a target; if creation fails, the error
        // is logged and loading still goes ahead.
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create cities.yml!");
            }
        }

        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public void saveCities() {
        // The whole section is removed first so that cities deleted since the last save disappear;
        // without this their old keys would stay in the file.
        try {
            // Очищаем старые данные
            config.set("cities", null);

            // Сохраняем все города
            for (Map.Entry<String, City> entry : plugin.getCityManager().getCities().entrySet()) {
                City city = entry.getValue();
                // The YAML key is the city's original-case name, with each dot, the path separator,
                // as a space, which a typed name never holds. The loader turns it back and
                // lower-cases it for the map key.
                String path = "cities." + city.getName().replace('.', ' ');

                config.set(path + ".owner", city.getOwner().toString());
                config.set(path + ".center.world", city.getCenter().getWorld().getName());
                config.set(path + ".center.x", city.getCenter().getX());
                config.set(path + ".center.y", city.getCenter().getY());
                config.set(path + ".center.z", city.getCenter().getZ());
                config.set(path + ".radius", city.getRadius());

                // Сохраняем список участников
                Set<UUID> members = city.getMembers();
                // Members are stored as a count plus one key per index. For example, a city with
                // two members gets members.size: 2, members.0 and members.1, in the set's
                // iteration order.
                config.set(path + ".members.size", members.size());
                int i = 0;
                for (UUID member : members) {
                    config.set(path + ".members." + i, member.toString());
                    i++;
                }
            }

            // The file is written once, after every city is set; an IOException is only logged and
            // the in-memory data is kept.
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save cities to cities.yml!");
        }
    }

    public void loadCities() {
        Map<String, City> cities = new HashMap<>();

        // With no saved cities the manager still receives an empty map, so its map is replaced
        // rather than left as it was.
        if (!config.contains("cities")) {
            plugin.getCityManager().setCities(cities);
            return;
        }

        for (String cityName : config.getConfigurationSection("cities").getKeys(false)) {
            // Each city loads in its own try block. A missing owner (UUID.fromString on null
            // throws) or a malformed member UUID skips just that city with a warning, and the rest
            // still load.
            try {
                String path = "cities." + cityName;

                UUID owner = UUID.fromString(config.getString(path + ".owner"));
                String worldName = config.getString(path + ".center.world");
                double x = config.getDouble(path + ".center.x");
                double y = config.getDouble(path + ".center.y");
                double z = config.getDouble(path + ".center.z");
                int radius = config.getInt(path + ".radius");

                Location center = new Location(Bukkit.getWorld(worldName), x, y, z);
                City city = new City(cityName.replace(' ', '.'), owner, center, radius);

                // Загружаем участников
                if (config.contains(path + ".members")) {
                    for (String key : config.getConfigurationSection(path + ".members").getKeys(false)) {
                        // The size entry written by saveCities sits among the indexed UUIDs but is
                        // not a member, so it is skipped; the count itself is never read back.
                        if (!key.equals("size")) {
                            UUID member = UUID.fromString(config.getString(path + ".members." + key));
                            city.addMember(member);
                        }
                    }
                }

                // Keyed by the lower-cased, dot-restored name, matching the keys CityManager uses.
                cities.put(city.getName().toLowerCase(), city);

            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load city: " + cityName);
            }
        }

        plugin.getCityManager().setCities(cities);
    }
}
