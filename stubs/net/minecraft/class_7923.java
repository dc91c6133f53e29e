// Stand-in for the game's registries: field_41178 is the item registry, one item per id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
    public static final class_7923 field_41178 = new class_7923();

    private final Map<class_2960, class_1792> items = new HashMap<>();

    /** The item for an id, made the first time that id is asked for. */
    public class_1792 method_10223(class_2960 id) {
        // Unknown ids make new items here; the game gives air.
        return items.computeIfAbsent(id, key -> new class_1792());
    }

    /** The id of an item. */
    public class_2960 method_10221(class_1792 item) {
        return items.entrySet().stream().filter(entry -> entry.getValue() == item).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
