/*
 * Keeps the cities in memory, keyed by lower-cased name, so every lookup here ignores case while
 * each City keeps the name as typed. Create and delete first check for a name clash or for
 * owner/admin rights, then write all cities through the DataManager. Member changes only alter the
 * City object and reach disk at the next saveCities call. setCities replaces the whole map when
 * data is loaded.
 */
package me.taltevik.cityregion;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CityManager {
    /**
     * The key is name.toLowerCase(), so "Rome" and "rome" clash and createCity refuses the second.
     */
    private Map<String, City> cities;
    private DataManager dataManager;

    public CityManager(DataManager dataManager, ConfigManager configManager) {
        this.cities = new HashMap<>();
        this.dataManager = dataManager;
    }

    public boolean createCity(String name, Player owner, Location center, int radius) {
        if (cities.containsKey(name.toLowerCase())) {
            return false;
        }

        City city = new City(name, owner.getUniqueId(), center, radius);
        cities.put(name.toLowerCase(), city);
        dataManager.saveCities();
        return true;
    }

    public boolean deleteCity(String name, Player executor) {
        City city = cities.get(name.toLowerCase());
        if (city == null) {
            return false;
        }

        // Проверяем, что игрок является владельцем или администратором
        if (!city.isOwner(executor.getUniqueId()) && !executor.hasPermission("cityregion.admin")) {
            return false;
        }

        cities.remove(name.toLowerCase());
        dataManager.saveCities();
        return true;
    }

    public boolean addMember(String cityName, Player owner, Player member) {
        City city = cities.get(cityName.toLowerCase());
        if (city == null || !city.isOwner(owner.getUniqueId())) {
            return false;
        }

        return city.addMember(member.getUniqueId());
    }

    public boolean removeMember(String cityName, Player owner, Player member) {
        City city = cities.get(cityName.toLowerCase());
        if (city == null || !city.isOwner(owner.getUniqueId())) {
            return false;
        }

        if (city.isOwner(member.getUniqueId())) {
            return false; // Нельзя удалить владельца
        }

        return city.removeMember(member.getUniqueId());
    }

    public City getCityAtLocation(Location location) {
        // When regions overlap, the first match in hash-map iteration order wins, so the city
        // returned does not follow creation order.
        for (City city : cities.values()) {
            if (city.isInRegion(location)) {
                return city;
            }
        }
        return null;
    }

    public City getCityByName(String name) {
        return cities.get(name.toLowerCase());
    }

    public Map<String, City> getCities() {
        // Returns a copy, so callers that add or remove entries leave this map alone; the City
        // objects inside are shared.
        return new HashMap<>(cities);
    }

    public void setCities(Map<String, City> cities) {
        this.cities = cities;
    }
}
