// Stand-in for the game's item kind: one object per id, handed out by the item registry.
package net.minecraft;

public final class class_1792 {
}
