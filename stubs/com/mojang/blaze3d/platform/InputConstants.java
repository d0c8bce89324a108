// Stand-in for Mojang's InputConstants: keys by type and code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM, MOUSE;

        public Key getOrCreate(int code) { return new Key(this, code); }
    }

    public record Key(Type type, int value) {
        public int getValue() { return value; }
    }
}
