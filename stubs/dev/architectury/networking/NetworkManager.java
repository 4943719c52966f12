// Stand-in for Architectury's NetworkManager: payloads routed by type id and direction through their codecs.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class NetworkManager {
    public enum Side { S2C, C2S }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        class_1657 getPlayer();
    }

    private record Key(Side side, class_2960 id) {
    }

    private static final Map<Key, class_9139<? super class_9129, ?>> CODECS = new HashMap<>();
    private static final Map<Key, NetworkReceiver<?>> RECEIVERS = new HashMap<>();

    public static Side s2c() {
        return Side.S2C;
    }

    public static Side c2s() {
        return Side.C2S;
    }

    public static <T extends class_8710> void registerReceiver(Side side, class_8710.class_9154<T> type,
                                                               class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
        Key key = new Key(side, type.id());
        CODECS.put(key, codec);
        RECEIVERS.put(key, receiver);
    }

    public static <T extends class_8710> void registerS2CPayloadType(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
        CODECS.put(new Key(Side.S2C, type.id()), codec);
    }

    public static <T extends class_8710> void sendToPlayer(class_3222 player, T payload) {
        class_3244 connection = player.field_13987;
        // Players other than the one on the client have no client here, so their copy reaches no
        // receiver, whereas in the game each player's own client would get it.
        deliver(Side.S2C, payload, connection != null && connection.client != null ? connection.client.field_1724 : null);
    }

    public static <T extends class_8710> void sendToServer(T payload) {
        class_3244 connection = class_310.method_1551().connection;
        if (connection == null) throw new IllegalStateException("Not connected to a server");
        deliver(Side.C2S, payload, connection.player);
    }

    // Encodes the payload, decodes a fresh copy from the bytes and hands it to the other side's receiver.
    @SuppressWarnings("unchecked")
    private static void deliver(Side side, class_8710 payload, class_1657 player) {
        // Architectury sends a packet over the connection for the other side to handle later. Here
        // the payload is encoded, decoded and handed to the receiver within this call, before it
        // returns.
        Key key = new Key(side, payload.method_56479().id());
        class_9139<class_9129, Object> codec = (class_9139<class_9129, Object>) CODECS.get(key);
        if (codec == null) throw new IllegalStateException("Unknown " + side + " payload type " + key.id());
        class_2540 out = new class_2540();
        codec.encode(new class_9129(out, null), payload);
        class_9129 in = new class_9129(new class_2540(out.toByteArray()), null);
        Object copy = codec.decode(in);
        if (in.isReadable()) throw new IllegalStateException("Payload " + key.id() + " left unread bytes after decoding");
        NetworkReceiver<Object> receiver = (NetworkReceiver<Object>) RECEIVERS.get(key);
        if (receiver != null && player != null) receiver.receive(copy, () -> player);
    }
}
