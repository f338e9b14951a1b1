// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a titled screen of a given size.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Font font = new Font();
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sizes the screen to the window, then lays it out. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    /** Draws one frame of the screen. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the background is drawn; Minecraft's screen then draws its widgets too, which this
        // stub has none of.
        extractBackground(graphics, mouseX, mouseY, partialTick);
    }

    /** The world behind a screen is not drawn by the stand-in. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }
}
