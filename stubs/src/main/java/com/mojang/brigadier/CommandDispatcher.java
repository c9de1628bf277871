// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): keeps the registered trees and walks them for a command line.
package com.mojang.brigadier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs a line for the source; an unknown word, a node the source may not use, or a node with no command is an error. */
    public int execute(String input, S source) {
        ArgumentBuilder<S, ?> node = root;
        CommandContext<S> context = new CommandContext<>(source);
        Matcher words = WORD.matcher(input);
        while (words.find()) {
            String word = words.group(1) != null ? words.group(1) : words.group(2);
            // The first usable child in registration order wins, so an argument added before a
            // literal shadows it; Brigadier prefers the literal.
            node = node.children.stream()
                    .filter(child -> child.requirement.test(source) && (child.literal == null || child.literal.equals(word)))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown or incomplete command: " + input));
            if (node.literal == null) {
                context.arguments.put(node.name, word);
            }
        }
        if (node.command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.run(context);
    }
}
