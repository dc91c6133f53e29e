// Stand-in for the game's random source.
package net.minecraft;

import java.util.Random;

public final class class_5819 {
    private final Random random = new Random();

    public static class_5819 method_43047() {
        return new class_5819();
    }

    /** A fair coin. */
    public boolean method_43056() {
        return random.nextBoolean();
    }
}
