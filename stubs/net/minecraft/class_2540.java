// Stand-in for Minecraft's FriendlyByteBuf (class_2540): a growable big-endian byte buffer with read and write indices.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private final class_2540 root;
    private byte[] data;
    private int reader;
    private int writer;

    public class_2540() {
        this(new byte[0]);
    }

    public class_2540(byte[] bytes) {
        root = this;
        data = bytes.clone();
        writer = bytes.length;
    }

    // A view sharing the source's bytes and indices.
    class_2540(class_2540 source) {
        root = source.root;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(root.data, root.writer);
    }

    public boolean isReadable() {
        return root.reader < root.writer;
    }

    private byte[] take(int n) {
        class_2540 b = root;
        if (n < 0 || b.writer - b.reader < n) {
            throw new IndexOutOfBoundsException("Reading " + n + " bytes at " + b.reader + " of " + b.writer);
        }
        b.reader += n;
        return Arrays.copyOfRange(b.data, b.reader - n, b.reader);
    }

    private class_2540 put(byte[] bytes) {
        class_2540 b = root;
        if (b.writer + bytes.length > b.data.length) b.data = Arrays.copyOf(b.data, 2 * (b.writer + bytes.length) + 16);
        System.arraycopy(bytes, 0, b.data, b.writer, bytes.length);
        b.writer += bytes.length;
        return this;
    }

    private long readN(int n) {
        long v = 0;
        for (byte x : take(n)) v = v << 8 | x & 0xFF;
        return v;
    }

    private class_2540 writeN(long v, int n) {
        byte[] out = new byte[n];
        for (int i = n - 1; i >= 0; i--, v >>>= 8) out[i] = (byte) v;
        return put(out);
    }

    public int readInt() {
        return (int) readN(4);
    }

    public boolean readBoolean() {
        return readN(1) != 0;
    }

    public long readLong() {
        return readN(8);
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public class_2540 method_53002(int v) {
        return writeN(v, 4);
    }

    public class_2540 method_52964(boolean v) {
        return writeN(v ? 1 : 0, 1);
    }

    public class_2540 method_52974(long v) {
        return writeN(v, 8);
    }

    public class_2540 method_52940(double v) {
        return writeN(Double.doubleToLongBits(v), 8);
    }

    public class_2540 method_10797(UUID id) {
        method_52974(id.getMostSignificantBits());
        return method_52974(id.getLeastSignificantBits());
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    public class_2540 method_10814(String s) {
        return writeUtf(s, 32767);
    }

    public String method_19772() {
        return readUtf(32767);
    }

    // VarInt byte length, then UTF-8.
    public class_2540 writeUtf(String s, int max) {
        // Too-long strings raise IllegalArgumentException here, where the game raises netty's
        // EncoderException.
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int v = bytes.length;
        for (; (v & ~0x7F) != 0; v >>>= 7) writeN(v & 0x7F | 0x80, 1);
        writeN(v, 1);
        return put(bytes);
    }

    public String readUtf(int max) {
        int len = 0;
        for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
            if (shift > 28) throw new IllegalArgumentException("VarInt too big");
            b = (int) readN(1);
            len |= (b & 0x7F) << shift;
        }
        // Length failures raise IllegalArgumentException here, where the game raises netty's
        // DecoderException.
        if (len < 0 || len > max * 3) throw new IllegalArgumentException("Encoded string length " + len + " is longer than allowed " + max * 3);
        String s = new String(take(len), StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalArgumentException("String length " + s.length() + " is longer than allowed " + max);
        return s;
    }
}
