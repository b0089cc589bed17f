// Stand-in for Minecraft's OptionInstance: one client setting's value, only what LevelledWorld and the stand-in host call.
package net.minecraft.client;

public class OptionInstance<T> {
    /**
     * Never changes, unlike Minecraft's settable option.
     */
    private final T value;

    public OptionInstance(T initial) {
        this.value = initial;
    }

    public T m_231551_() {
        return value;
    }
}
