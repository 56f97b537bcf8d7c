/*
 * Handles the /town command for players. The first argument picks a subcommand, and each handler
 * checks its own cityregion.* permission and argument count. It then calls CityManager and reports
 * the outcome with texts fetched from ConfigManager by key, plus placeholder name/value pairs.
 * Every path returns true, so wrong input is answered with the matching help text, never with
 * Bukkit's usage line. Player names are resolved with Bukkit.getPlayer, so adding and removing
 * members work only on online players.
 */
package me.taltevik.cityregion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TownCommand implements CommandExecutor {
    private final CityManager cityManager;
    private final ConfigManager configManager;
    private final CityRegion plugin;

    public TownCommand(CityManager cityManager, ConfigManager configManager, CityRegion plugin) {
        this.cityManager = cityManager;
        this.configManager = configManager;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get a fixed text and nothing else runs, since the
        // subcommands need a player for permissions and location.
        if (!(sender instanceof Player)) {
            sender.sendMessage("\u0420\u00ad\u0421\u201a\u0420\u00b0 \u0420\u0454\u0420\u0455\u0420\u0458\u0420\u00b0\u0420\u0405\u0420\u0491\u0420\u00b0 \u0421\u201a\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0454\u0420\u0455 \u0420\u0491\u0420\u00bb\u0421\u040f \u0420\u0451\u0420\u0456\u0421\u0402\u0420\u0455\u0420\u0454\u0420\u0455\u0420\u0406!");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendHelp(player);
            return true;
        }

        // Subcommand names match in any case; an unknown one shows the full help.
        switch (args[0].toLowerCase()) {
            case "create" -> handleCreate(player, args);
            case "delete" -> handleDelete(player, args);
            case "addmember" -> handleAddMember(player, args);
            case "removemember" -> handleRemoveMember(player, args);
            case "info" -> handleInfo(player, args);
            case "list" -> handleList(player, args);
            case "reload" -> handleReload(player);
            default -> sendHelp(player);
        }

        return true;
    }

    /**
     * Creates a city centred on the player's current position. Checks run in this order:
     * permission, argument count, number parse, radius range, then name clash. For example, with a
     * configured range of 10 to 100, "/town create Oak 5" stops at the range check, and the
     * message carries min=10 and max=100.
     */
    private void handleCreate(Player player, String[] args) {
        if (!player.hasPermission("cityregion.create")) {
            player.sendMessage(configManager.getMessage("no-permission"));
            return;
        }

        if (args.length < 3) {
            player.sendMessage(configManager.getMessage("help-create"));
            return;
        }

        String cityName = args[1];
        int radius;

        try {
            radius = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            player.sendMessage(configManager.getMessage("invalid-number"));
            return;
        }

        int minRadius = configManager.getMinCityRadius();
        int maxRadius = configManager.getMaxCityRadius();

        // Both bounds are inclusive, so a radius equal to the minimum or maximum is accepted.
        if (radius < minRadius || radius > maxRadius) {
            player.sendMessage(configManager.getMessage("invalid-radius",
                    "min", String.valueOf(minRadius),
                    "max", String.valueOf(maxRadius)));
            return;
        }

        Location center = player.getLocation();

        // False here means only that the lower-cased name is already taken.
        if (cityManager.createCity(cityName, player, center, radius)) {
            player.sendMessage(configManager.getMessage("city-created",
                    "city", cityName,
                    "radius", String.valueOf(radius)));
        } else {
            player.sendMessage(configManager.getMessage("city-already-exists", "city", cityName));
        }
    }

    private void handleDelete(Player player, String[] args) {
        // cityregion.delete is needed to reach deleteCity at all; the owner-or-admin check happens
        // inside it.
        if (!player.hasPermission("cityregion.delete")) {
            player.sendMessage(configManager.getMessage("no-permission"));
            return;
        }

        if (args.length < 2) {
            player.sendMessage(configManager.getMessage("help-delete"));
            return;
        }

        String cityName = args[1];

        // deleteCity returns false both for an unknown name and for a sender who is neither the
        // owner nor a holder of cityregion.admin, so both cases show city-not-found.
        if (cityManager.deleteCity(cityName, player)) {
            player.sendMessage(configManager.getMessage("city-deleted", "city", cityName));
        } else {
            player.sendMessage(configManager.getMessage("city-not-found", "city", cityName));
        }
    }

    private void handleAddMember(Player player, String[] args) {
        if (!player.hasPermission("cityregion.addmember")) {
            player.sendMessage(configManager.getMessage("no-permission"));
            return;
        }

        if (args.length < 3) {
            player.sendMessage(configManager.getMessage("help-addmember"));
            return;
        }

        String cityName = args[1];
        String memberName = args[2];
        // Bukkit.getPlayer resolves only online players, so an offline name ends in
        // player-not-found.
        Player member = Bukkit.getPlayer(memberName);

        if (member == null) {
            player.sendMessage(configManager.getMessage("player-not-found", "player", memberName));
            return;
        }

        // False covers an unknown city, a sender who is not the owner, and a refusal by the City's
        // own addMember; all three are reported as not-owner. On success the new member is sent
        // the entered-city text with the city name as typed.
        if (cityManager.addMember(cityName, player, member)) {
            player.sendMessage(configManager.getMessage("member-added", "player", memberName));
            member.sendMessage(configManager.getMessage("entered-city", "city", cityName));
        } else {
            player.sendMessage(configManager.getMessage("not-owner"));
        }
    }

    private void handleRemoveMember(Player player, String[] args) {
        if (!player.hasPermission("cityregion.removemember")) {
            player.sendMessage(configManager.getMessage("no-permission"));
            return;
        }

        if (args.length < 3) {
            player.sendMessage(configManager.getMessage("help-removemember"));
            return;
        }

        String cityName = args[1];
        String memberName = args[2];
        Player member = Bukkit.getPlayer(memberName);

        if (member == null) {
            player.sendMessage(configManager.getMessage("player-not-found", "player", memberName));
            return;
        }

        // Beyond the cases seen in adding, false also results when the target is the owner; each
        // case is reported as not-owner.
        if (cityManager.removeMember(cityName, player, member)) {
            player.sendMessage(configManager.getMessage("member-removed", "player", memberName));
            member.sendMessage(configManager.getMessage("left-city", "city", cityName));
        } else {
            player.sendMessage(configManager.getMessage("not-owner"));
        }
    }

    private void handleInfo(Player player, String[] args) {
        if (!player.hasPermission("cityregion.info")) {
            player.sendMessage(configManager.getMessage("no-permission"));
            return;
        }

        if (args.length < 2) {
            player.sendMessage(configManager.getMessage("help-info"));
            return;
        }

        String cityName = args[1];
        // The lookup ignores case; the reply shows the stored original-case name.
        City city = cityManager.getCityByName(cityName);

        if (city == null) {
            player.sendMessage(configManager.getMessage("city-not-found", "city", cityName));
            return;
        }

        // getOfflinePlayer gives a name only if the server knows one, so null falls back to
        // Unknown.
        String ownerName = Bukkit.getOfflinePlayer(city.getOwner()).getName();
        String info = configManager.getMessage("city-info",
                "city", city.getName(),
                "owner", ownerName != null ? ownerName : "Unknown",
                "x", String.valueOf(city.getCenter().getBlockX()),
                "z", String.valueOf(city.getCenter().getBlockZ()),
                "radius", String.valueOf(city.getRadius()),
                "members", String.valueOf(city.getMembers().size()));

        player.sendMessage(info);
    }

    private void handleList(Player player, String[] args) {
        if (!player.hasPermission("cityregion.list")) {
            player.sendMessage(configManager.getMessage("no-permission"));
            return;
        }

        Map<String, City> cities = cityManager.getCities();
        if (cities.isEmpty()) {
            player.sendMessage(configManager.getMessage("list-empty"));
            return;
        }

        // The page size comes from the config and is 10 if unset.
        int citiesPerPage = configManager.getConfig().getInt("list.cities-per-page", 10);
        int page = 1;

        // Missing, non-numeric, zero or negative page arguments all become page 1.
        if (args.length > 1) {
            try {
                page = Integer.parseInt(args[1]);
                if (page < 1) page = 1;
            } catch (NumberFormatException e) {
                page = 1;
            }
        }

        // The names are the lower-cased map keys in hash-map order, so the list shows them in
        // lower case and unsorted.
        List<String> cityNames = new ArrayList<>(cities.keySet());
        int totalCities = cityNames.size();
        // For example, 23 cities at 10 per page give ceil(2.3) = 3 pages; a request for page 5 is
        // clamped to 3, which yields indexes 20 to 22, the last three names.
        int totalPages = (int) Math.ceil((double) totalCities / citiesPerPage);

        if (page > totalPages) page = totalPages;

        // startIndex is (page - 1) times the page size, and endIndex stops at totalCities, so the
        // last page may be short.
        int startIndex = (page - 1) * citiesPerPage;
        int endIndex = Math.min(startIndex + citiesPerPage, totalCities);

        player.sendMessage(configManager.getMessage("list-header", "count", String.valueOf(totalCities)));

        for (int i = startIndex; i < endIndex; i++) {
            String cityName = cityNames.get(i);
            City city = cities.get(cityName);
            OfflinePlayer owner = Bukkit.getOfflinePlayer(city.getOwner());
            String ownerName = owner.getName() != null ? owner.getName() : "Unknown";
            int memberCount = city.getMembers().size();

            player.sendMessage(configManager.getMessage("list-city",
                    "city", cityName,
                    "owner", ownerName,
                    "members", String.valueOf(memberCount)));
        }

        // The page footer appears only when there is more than one page.
        if (totalPages > 1) {
            player.sendMessage(configManager.getMessage("list-page",
                    "current", String.valueOf(page),
                    "total", String.valueOf(totalPages)));
        }
    }

    /**
     * Reads the configuration again; cities already loaded stay in memory as they are.
     */
    private void handleReload(Player player) {
        if (!player.hasPermission("cityregion.reload")) {
            player.sendMessage(configManager.getMessage("no-permission"));
            return;
        }

        configManager.reloadConfig();
        player.sendMessage(configManager.getMessage("config-reloaded"));
    }

    /**
     * Sends every help line in a fixed order, one message per key.
     */
    private void sendHelp(Player player) {
        player.sendMessage(configManager.getMessage("help-header"));
        player.sendMessage(configManager.getMessage("help-create"));
        player.sendMessage(configManager.getMessage("help-delete"));
        player.sendMessage(configManager.getMessage("help-addmember"));
        player.sendMessage(configManager.getMessage("help-removemember"));
        player.sendMessage(configManager.getMessage("help-info"));
        player.sendMessage(configManager.getMessage("help-list"));
        player.sendMessage(configManager.getMessage("help-reload"));
        player.sendMessage(configManager.getMessage("help-help"));
    }
}
