// Stand-in for the game's command source: an entity (null for the console), a permission level, and where its replies go.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class class_2168 {
    private final class_1297 entity;
    private final int level;
    private final Consumer<class_2561> output;

    public class_2168(class_1297 entity, int level, Consumer<class_2561> output) {
        this.entity = entity;
        this.level = level;
        this.output = output;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored; the game also tells other operators.
        output.accept(feedback.get());
    }

    public void method_9213(class_2561 message) {
        output.accept(message);
    }
}
