// Stand-in for JEI's mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter: tells apart ingredients of one item.
package mezz.jei.api.ingredients.subtypes;

import org.jspecify.annotations.Nullable;

public interface ISubtypeInterpreter<T> {
    /** Equal keys are one entry; null means the ingredient has no subtype. */
    @Nullable Object getSubtypeData(T ingredient, UidContext context);
}
