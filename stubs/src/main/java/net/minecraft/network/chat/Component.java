// Stand-in for Minecraft's Component (Minecraft is not served here): literal or translatable text, rendered through the loaded en_us.json entries.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Component {
    /** Translation key to text, from each mod's assets/<modid>/lang/en_us.json. */
    public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component m_237113_(String text) {
        return new Component(text, null);
    }

    public static Component m_237115_(String key) {
        return m_237110_(key);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args);
    }

    /** The text a player reads: a key with no entry stays as it is, %s takes the arguments. */
    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] rendered = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray();
        return String.format(LANGUAGE.getOrDefault(text, text), rendered);
    }
}
