// Stand-in for the game's resource id, such as minecraft:diamond.
package net.minecraft;

public record class_2960(String namespace, String path) {
    /** Parses namespace:path, a bare path being in minecraft; null when the text is no valid id. */
    public static class_2960 method_12829(String text) {
        if (text == null || !text.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
            return null;
        }
        int colon = text.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", text) : new class_2960(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
