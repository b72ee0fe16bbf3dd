// Stand-in for the host's RegistryFriendlyByteBuf: varints, and UTF-8 strings and byte arrays with
// varint lengths, refusing values over the given limits.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Broken limits throw IllegalArgumentException here, whereas the game's buffer throws Netty's
 * DecoderException on reads and EncoderException on writes.
 */
public class RegistryFriendlyByteBuf {
    private byte[] data = new byte[256];
    private int writeIndex, readIndex;

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        if (writeIndex + bytes.length > data.length) data = Arrays.copyOf(data, (writeIndex + bytes.length) * 2);
        System.arraycopy(bytes, 0, data, writeIndex, bytes.length);
        writeIndex += bytes.length;
    }

    public byte[] readByteArray(int max) {
        int length = readVarInt();
        if (length > max) throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + max);
        if (length < 0 || readIndex + length > writeIndex) throw new IndexOutOfBoundsException("Buffer ends before " + length + " bytes");
        readIndex += length;
        return Arrays.copyOfRange(data, readIndex - length, readIndex);
    }

    public void writeUtf(String text, int max) {
        if (text.length() > max) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        writeByteArray(text.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf(int max) {
        String text = new String(readByteArray(max * 3), StandardCharsets.UTF_8);
        if (text.length() > max) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        return text;
    }

    private void writeByte(int b) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeIndex++] = (byte) b;
    }

    private byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Buffer ends");
        return data[readIndex++];
    }
}
