// Stand-in for Brigadier's ArgumentBuilder (Brigadier is not served here): a node of the command tree and its children.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final String name;
    /** The word this node matches, or null for an argument, which takes any word. */
    public final String literal;
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Predicate<S> requirement = source -> true;
    public Command<S> command;

    ArgumentBuilder(String name, String literal) {
        this.name = name;
        this.literal = literal;
    }

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        // Same-named children stay separate here; Brigadier merges them.
        children.add(child);
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }
}
