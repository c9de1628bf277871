// Stand-in for Brigadier's StringArgumentType (Brigadier is not served here): the dispatcher gives such an argument one word or a "quoted string".
package com.mojang.brigadier.arguments;

public class StringArgumentType {
    public static StringArgumentType string() {
        return new StringArgumentType();
    }
}
