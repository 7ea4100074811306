// Stand-in for Minecraft's packet buffer: really writes and reads bytes (var-ints, floats, longs, UTF-8 strings).
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One instance only writes or only reads the given bytes; a Netty buffer reads back its own
 * writes.
 */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteBuffer in;

    public RegistryFriendlyByteBuf() { in = null; }

    public RegistryFriendlyByteBuf(byte[] bytes) { in = ByteBuffer.wrap(bytes); }

    public byte[] toByteArray() { return out.toByteArray(); }

    public int readableBytes() { return in.remaining(); }

    public void writeBoolean(boolean value) { out.write(value ? 1 : 0); }

    public boolean readBoolean() { return in.get() != 0; }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public void writeFloat(float value) { writeInt(Float.floatToIntBits(value)); }

    public float readFloat() { return in.getFloat(); }

    public void writeLong(long value) { out.writeBytes(ByteBuffer.allocate(8).putLong(value).array()); }

    public long readLong() { return in.getLong(); }

    /**
     * No length limit is checked here, whereas Minecraft rejects strings over 32767 characters.
     */
    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        out.writeBytes(bytes);
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void writeInt(int value) { out.writeBytes(ByteBuffer.allocate(4).putInt(value).array()); }
}
