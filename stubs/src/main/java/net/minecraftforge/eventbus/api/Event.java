// Stand-in for Forge's Event (Forge is not served here): what every event on a bus is.
package net.minecraftforge.eventbus.api;

/**
 * Unlike Forge's, this cannot be cancelled.
 */
public class Event {
}
