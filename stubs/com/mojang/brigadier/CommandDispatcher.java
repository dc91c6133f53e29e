// Stand-in for Brigadier's dispatcher: keeps the literal trees registered to it and runs a typed line for a source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.literal, command);
    }

    /** Walks the words through the literals that the source may use; throws on an unknown or incomplete command. */
    public int execute(String line, S source) {
        Map<String, LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : line.trim().split(" +")) {
            node = nodes.get(word);
            if (node == null || !node.requirement.test(source)) {
                // Real Brigadier throws CommandSyntaxException here, not IllegalArgumentException.
                throw new IllegalArgumentException("Unknown or incomplete command: " + line);
            }
            nodes = node.children;
        }
        if (node.command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + line);
        }
        return node.command.run(new CommandContext<>(source));
    }
}
