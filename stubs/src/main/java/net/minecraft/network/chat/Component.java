// Stand-in for Minecraft's Component: chat text (literal or translated) with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }

    /** The plain text: own content, then each sibling's text. */
    String getString();

    Style getStyle();

    MutableComponent m_6881_();
}
