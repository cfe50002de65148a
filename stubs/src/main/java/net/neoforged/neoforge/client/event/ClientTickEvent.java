// Stand-in for NeoForge's ClientTickEvent: around each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** After the client tick's work. */
    public static class Post extends ClientTickEvent {
    }
}
