// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipePattern: a grid of ingredients, ' ' for empty.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, of keeps blank edge rows and columns instead of trimming them, and it accepts
 * key symbols the pattern never uses, so a pattern with a blank border is compared at its full
 * drawn size.
 */
public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;

    private ShapedRecipePattern(int width, int height, List<Optional<Ingredient>> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        int width = pattern[0].length();
        List<Optional<Ingredient>> ingredients = new ArrayList<>();
        for (String row : pattern) {
            if (row.length() != width) throw new IllegalArgumentException("Pattern rows differ in width");
            for (char symbol : row.toCharArray()) {
                if (symbol != ' ' && !key.containsKey(symbol)) {
                    throw new IllegalArgumentException("Symbol '" + symbol + "' is not defined");
                }
                ingredients.add(Optional.ofNullable(key.get(symbol)));
            }
        }
        return new ShapedRecipePattern(width, pattern.length, ingredients);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<Optional<Ingredient>> ingredients() {
        return ingredients;
    }

    /** The trimmed input has the pattern's size and fits it as drawn or mirrored left to right. */
    public boolean matches(CraftingInput input) {
        return input.width() == width && input.height() == height && (matches(input, false) || matches(input, true));
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                boolean fits = cell.isPresent() ? cell.get().test(stack) : stack.isEmpty();
                if (!fits) return false;
            }
        }
        return true;
    }
}
