// Stand-in for Architectury's LifecycleEvent: server start and stop events.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTING = new Event<>(ServerState.class);
    Event<ServerState> SERVER_STOPPING = new Event<>(ServerState.class);

    interface ServerState {
        void stateChanged(MinecraftServer instance);
    }
}
