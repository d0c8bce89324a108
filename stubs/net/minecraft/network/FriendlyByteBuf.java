// Stand-in for Minecraft's FriendlyByteBuf: the typed reads and writes the mod's packets use, over a
// netty ByteBuf (strings as a VarInt byte length and UTF-8).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public int readInt() { return buf.readInt(); }
    public void writeInt(int v) { buf.writeInt(v); }
    public float readFloat() { return buf.readFloat(); }
    public void writeFloat(float v) { buf.writeFloat(v); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public void writeBoolean(boolean v) { buf.writeBoolean(v); }
    public byte readByte() { return buf.readByte(); }
    public void writeByte(int v) { buf.writeByte(v); }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }

    public int readVarInt() {
        int v = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return v;
    }

    public void writeUtf(String s, int maxLength) {
        // Throws IllegalStateException where Minecraft throws netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        // Minecraft reports these limits with netty's DecoderException instead.
        if (n > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        // Unlike Minecraft, negative or unavailable lengths are not checked; they fail as array or
        // index errors.
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
