// Stand-in for Minecraft's KeyMapping: a key that can be held down and counts its presses.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;
    private int clickCount;

    /** The name only labels the key in the controls screen, which the stand-in does not have. */
    public KeyMapping(String name) {
    }

    public boolean isDown() {
        return down;
    }

    /** Pressing a released key also counts one click, as the keyboard handler does. */
    public void setDown(boolean down) {
        // Vanilla setDown never counts clicks; KeyMapping.click does that.
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
