// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor: records the rectangles, text and items drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Nothing is drawn: fill, text and item only append records in screen coordinates after the
 * current pose, where the game submits them for rendering.
 */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Rect> rects = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        Vector2f from = pose.transformPosition(new Vector2f(Math.min(x0, x1), Math.min(y0, y1)));
        Vector2f to = pose.transformPosition(new Vector2f(Math.max(x0, x1), Math.max(y0, y1)));
        rects.add(new Rect(from.x, from.y, to.x, to.y, color));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(new Text(text.text(), at.x, at.y, pose.m00(), color, shadow));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(new Text(text.getString(), at.x, at.y, pose.m00(), color, shadow));
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        items.add(new Item(stack.copy(), at.x, at.y, pose.m00()));
    }

    public List<Rect> rects() {
        return rects;
    }

    public List<Text> texts() {
        return texts;
    }

    public List<Item> items() {
        return items;
    }

    /** A filled rectangle in screen pixels. */
    public record Rect(float x0, float y0, float x1, float y1, int color) {
    }

    /** A line of text at its screen position, drawn at the given scale. */
    public record Text(String text, float x, float y, float scale, int color, boolean shadow) {
    }

    /** A 16x16 item drawn at its screen position and scale. */
    public record Item(ItemStack stack, float x, float y, float scale) {
    }
}
