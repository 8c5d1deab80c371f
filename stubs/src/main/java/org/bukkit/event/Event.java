// Stand-in for the Bukkit API: something that happens on the server.
package org.bukkit.event;

/**
 * Lacks Bukkit's abstract getHandlers, so events here need no HandlerList.
 */
public abstract class Event {
}
