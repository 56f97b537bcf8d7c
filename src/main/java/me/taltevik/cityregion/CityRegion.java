/*
 * Plugin entry point that builds the config, data and city managers. It hooks up the town command,
 * its tab completer and the movement listener, then loads saved cities. On shutdown it writes them
 * back.
 */
package me.taltevik.cityregion;

import org.bukkit.plugin.java.JavaPlugin;

public class CityRegion extends JavaPlugin {
    private CityManager cityManager;
    private DataManager dataManager;
    private ConfigManager configManager;

    @Override
    public void onEnable() {
        // Загрузка конфигурации
        configManager = new ConfigManager(this);

        // Инициализация менеджеров
        dataManager = new DataManager(this);
        // Must be assigned before loadCities runs, because DataManager reaches the CityManager
        // through getCityManager() and would otherwise get null.
        cityManager = new CityManager(dataManager, configManager);

        // Регистрация команд
        getCommand("town").setExecutor(new TownCommand(cityManager, configManager, this));
        getCommand("town").setTabCompleter(new TownTabCompleter(cityManager));

        // Регистрация событий
        getServer().getPluginManager().registerEvents(new PlayerMovementListener(cityManager, configManager), this);

        // Загрузка данных о городах
        dataManager.loadCities();
        getLogger().info("CityRegion plugin enabled!");
        // Counts the cities just loaded, through a copy of the map.
        getLogger().info("Loaded " + cityManager.getCities().size() + " cities");
    }

    @Override
    public void onDisable() {
        // Сохранение данных при выключении сервера
        dataManager.saveCities();
        getLogger().info("CityRegion plugin disabled!");
    }

    public CityManager getCityManager() {
        return cityManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void reloadPlugin() {
        // Only the configuration is read again; city data stays as loaded.
        configManager.reloadConfig();
        getLogger().info("CityRegion configuration reloaded!");
    }
}
