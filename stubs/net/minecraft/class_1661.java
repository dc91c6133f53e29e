// Stand-in for the game's player inventory: 36 main slots, the selected one held in the main hand.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public final class class_1661 {
    /**
     * Only the 36 main slots; the game's inventory also has armor and offhand.
     */
    public final List<class_1799> field_7547 = Arrays.asList(new class_1799[36]);
    public int field_7545;

    public class_1661() {
        for (int slot = 0; slot < field_7547.size(); slot++) {
            field_7547.set(slot, new class_1799());
        }
    }

    /** Fills matching stacks up to their max, then empty slots; takes what went in from the stack. */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (class_1799 slot : field_7547) {
            if (!slot.method_7960() && class_1799.method_31577(slot, stack)) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                if (moved > 0) {
                    slot.method_7939(slot.method_7947() + moved);
                    stack.method_7939(stack.method_7947() - moved);
                }
            }
        }
        for (int index = 0; index < field_7547.size() && !stack.method_7960(); index++) {
            if (field_7547.get(index).method_7960()) {
                class_1799 placed = stack.method_7972();
                placed.method_7939(Math.min(stack.method_7947(), stack.method_7914()));
                field_7547.set(index, placed);
                stack.method_7939(stack.method_7947() - placed.method_7947());
            }
        }
        return stack.method_7947() < before;
    }
}
