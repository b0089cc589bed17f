// Stand-in for Minecraft's KeyMapping: a named key binding counting presses, only what LevelledWorld and the stand-in host call.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        // keyCode and category are ignored; Minecraft's KeyMapping keeps both.
        this.name = name;
    }

    /** Takes one pending press; false when there is none. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host: the key was pressed once. */
    public void click() {
        clickCount++;
    }

    public String getName() {
        return name;
    }
}
