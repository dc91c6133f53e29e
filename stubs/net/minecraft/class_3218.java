// Stand-in for the game's server world.
package net.minecraft;

public final class class_3218 {
}
