// Stand-in for Minecraft's FastColor: packs and unpacks ARGB colours.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int color(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        public static int opaque(int color) {
            return color | 0xFF000000;
        }
    }
}
