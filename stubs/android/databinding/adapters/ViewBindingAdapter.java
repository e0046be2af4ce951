// Stands in for the data-binding runtime's adapters.ViewBindingAdapter (android.databinding adapters library).
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets the attributes of a View that the bindings bind.
 */
public class ViewBindingAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
