/*
 * Builds a stream of candidates from the number of words typed so far, and reads town names from
 * the CityManager's cities map on every call, so new or deleted towns show at once. It keeps those
 * whose lower-cased form starts with the lower-cased last word, so each suggestion keeps its own
 * case. A third word or later, or a second word after any other subcommand, gets an empty list.
 */
package me.taltevik.cityregion;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes the first word to a subcommand, and the town of delete, addmember, removemember and
 * info to a town name.
 */
public class TownTabCompleter implements TabCompleter {
    private static final List<String> SUBCOMMANDS =
            List.of("create", "delete", "addmember", "removemember", "info", "list", "reload", "help");
    private static final List<String> TOWN_SUBCOMMANDS = List.of("delete", "addmember", "removemember", "info");

    private final CityManager cityManager;

    public TownTabCompleter(CityManager cityManager) {
        this.cityManager = cityManager;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        Stream<String> options;
        if (args.length == 1) {
            options = SUBCOMMANDS.stream();
        } else if (args.length == 2 && TOWN_SUBCOMMANDS.contains(args[0].toLowerCase())) {
            options = cityManager.getCities().values().stream().map(City::getName);
        } else {
            return List.of();
        }
        // Example: for "info r" the typed word is "r", so Rome stays because "rome" starts with
        // it, and Oslo is dropped; "DE" still finds delete.
        String typed = args[args.length - 1].toLowerCase();
        return options.filter(option -> option.toLowerCase().startsWith(typed)).collect(Collectors.toList());
    }
}
