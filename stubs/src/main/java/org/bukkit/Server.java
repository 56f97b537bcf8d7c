// Stand-in for a Minecraft server: it loads one plugin from its plugin.yml, enables it, and lets
// console lines play the players. It is no game server; it does only the host's part.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, World> worlds = new HashMap<>();
    /** Online players by lower-cased name. */
    final Map<String, OnlinePlayer> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<?, ?> permissions;
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            // The console is granted every permission, even one whose plugin.yml default is false
            // or not op, which a Bukkit console would lack.
            return true;
        }
    };

    /** Loads the plugin whose plugin.yml the loader holds, with its data folder under plugins. */
    public Server(File plugins, ClassLoader loader, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.server = this;
        world("world");
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<?, ?>) description.get("commands")).keySet()
                .forEach(name -> commands.put(name.toString(), new PluginCommand()));
        permissions = description.get("permissions") instanceof Map<?, ?> map ? map : Map.of();
        String name = description.get("name").toString();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        plugin = (JavaPlugin) loader.loadClass(description.get("main").toString())
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(plugins, name), logger);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        URL jar = new File(args[0]).toURI().toURL();
        Server server = new Server(new File("plugins"), new URLClassLoader(new URL[] {jar}), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!server.line(line)) {
                    return;
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        server.line("stop");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean line(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ");
        switch (words[0]) {
            // Joining fires no PlayerJoinEvent here, unlike Bukkit, so listeners first learn of a
            // player from a later move or command.
            case "join" -> players.put(words[1].toLowerCase(), new OnlinePlayer(words[1],
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)),
                    new Location(world("world"), 0, 64, 0)));
            case "quit" -> {
                OnlinePlayer player = player(words[1]);
                if (player != null) {
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(words[1].toLowerCase());
                }
            }
            case "op" -> ops.add(words[1].toLowerCase());
            case "as", "tab" -> {
                OnlinePlayer player = player(words[1]);
                if (player != null) {
                    run(player, line.substring(words[0].length() + words[1].length() + 2), words[0].equals("tab"));
                }
            }
            case "move" -> {
                OnlinePlayer player = player(words[1]);
                if (player != null) {
                    Location to = new Location(words.length > 5 ? world(words[5]) : player.location.getWorld(),
                            Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    pluginManager.callEvent(new PlayerMoveEvent(player, player.location, to));
                    player.location = to;
                }
            }
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            default -> run(console, line, false);
        }
        return true;
    }

    /**
     * The first word names the command; the rest, split on spaces, are its arguments. Only a
     * completion keeps the empty word after a trailing space.
     */
    private void run(CommandSender sender, String typed, boolean tab) {
        String[] words = typed.split(" ", tab ? -1 : 0);
        PluginCommand command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            out.println("Unknown command: " + words[0]);
        } else if (tab) {
            out.println(command.tabComplete(sender, words[0], args));
        } else {
            // The result of execute is dropped and no command permission is tested, so a false
            // from the executor prints nothing, where Bukkit would send the usage line from
            // plugin.yml.
            command.execute(sender, words[0], args);
        }
    }

    World world(String name) {
        return worlds.computeIfAbsent(name, key -> () -> key);
    }

    private OnlinePlayer player(String name) {
        OnlinePlayer player = players.get(name.toLowerCase());
        if (player == null) {
            out.println("Unknown player: " + name);
        }
        return player;
    }

    /** A name for a player that the server has seen, which here means one online now. */
    OfflinePlayer offlinePlayer(UUID id) {
        return players.values().stream().filter(player -> player.id.equals(id)).findFirst()
                .orElseGet(() -> new OnlinePlayer(null, id, null));
    }

    /** An op has every permission; others have those that plugin.yml gives by default. */
    private boolean hasPermission(String name, String permission) {
        Object def = permissions.get(permission) instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : null;
        // Unlike Bukkit, an op here also holds permissions whose default is false or not op.
        return ops.contains(name.toLowerCase()) || "true".equals(def) || "not op".equals(def);
    }

    class OnlinePlayer implements Player {
        private final String name;
        private final UUID id;
        private Location location;

        OnlinePlayer(String name, UUID id, Location location) {
            this.name = name;
            this.id = id;
            this.location = location;
        }

        public String getName() {
            return name;
        }

        public UUID getUniqueId() {
            return id;
        }

        public Location getLocation() {
            return location;
        }

        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            return Server.this.hasPermission(name, permission);
        }
    }
}
