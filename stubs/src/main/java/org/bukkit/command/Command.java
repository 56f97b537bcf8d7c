// Stand-in for the Bukkit API: the type of a command that plugin.yml declares.
package org.bukkit.command;

public abstract class Command {
}
