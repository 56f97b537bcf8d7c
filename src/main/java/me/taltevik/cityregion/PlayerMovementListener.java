package me.taltevik.cityregion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerMovementListener implements Listener {
    private final CityManager cityManager;
    private final ConfigManager configManager;
    /**
     * Holds the last city announced to each player. An entry is removed when a move lands
     * outside every city or the player logs out.
     */
    private final Map<UUID, City> playerCurrentCities;

    public PlayerMovementListener(CityManager cityManager, ConfigManager configManager) {
        this.cityManager = cityManager;
        this.configManager = configManager;
        this.playerCurrentCities = new HashMap<>();
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // The destination of a move event can be null.
        if (event.getTo() == null) return;

        // Проверяем только если игрок реально переместился (не повернулся)
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
                event.getFrom().getBlockZ() == event.getTo().getBlockZ()) {
            return;
        }

        // This is reached only when the block X or Z changed, so a Y change or a head turn alone
        // never triggers a lookup.
        City currentCity = playerCurrentCities.get(event.getPlayer().getUniqueId());
        City newCity = cityManager.getCityAtLocation(event.getTo());

        // Игрок вошел в новый город
        if (newCity != null && (currentCity == null || !currentCity.getName().equals(newCity.getName()))) {
            // Cities are compared by name. Walking straight from one city into an adjacent or
            // overlapping one sends only the enter message for the new city, with no leave
            // message.
            event.getPlayer().sendMessage(configManager.getMessage("entered-city", "city", newCity.getName()));
            playerCurrentCities.put(event.getPlayer().getUniqueId(), newCity);
        }
        // Игрок вышел из города
        else if (newCity == null && currentCity != null) {
            event.getPlayer().sendMessage(configManager.getMessage("left-city", "city", currentCity.getName()));
            playerCurrentCities.remove(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        playerCurrentCities.remove(event.getPlayer().getUniqueId());
    }
}
