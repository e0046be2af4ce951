// Stands in for the data-binding runtime's adapters.Converters (android.databinding adapters library).
package android.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

/**
 * Conversions that the bindings apply to a bound value before they hand it to a view.
 */
public class Converters {

    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
