// Stand-in for the game's item stack: an item, a count and whether its components were modified.
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;
    private int count;
    private final boolean modified;

    public class_1799(class_1792 item, int count, boolean modified) {
        this.item = item;
        this.count = count;
        this.modified = modified;
    }

    /** An empty slot. */
    public class_1799() {
        this(null, 0, false);
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.item == b.item && a.modified == b.modified;
    }

    public int method_7947() {
        return count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public class_1799 method_7972() {
        return new class_1799(item, count, modified);
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7914() {
        // Every item stacks to 64 in this stub, whereas the game's max count depends on the item,
        // for example 16 or 1.
        return 64;
    }

    public class_2561 method_7964() {
        return class_2561.method_43470(class_7923.field_41178.method_10221(item).path());
    }

    public boolean method_7985() {
        return modified;
    }

    @Override
    public String toString() {
        return count + " " + class_7923.field_41178.method_10221(item) + (modified ? " (modified)" : "");
    }
}
