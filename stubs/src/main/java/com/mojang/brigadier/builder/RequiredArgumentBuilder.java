// Stand-in for Brigadier's RequiredArgumentBuilder (Brigadier is not served here): a named argument that takes one word or a "quoted string".
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private RequiredArgumentBuilder(String name) {
        super(name, null);
    }

    public static <S> RequiredArgumentBuilder<S> argument(String name) {
        return new RequiredArgumentBuilder<>(name);
    }

    @Override
    protected RequiredArgumentBuilder<S> getThis() {
        return this;
    }
}
