// Stands in for the data-binding runtime's DataBinderMapper (android.databinding runtime library).
package android.databinding;

import android.view.View;

/**
 * Maps a layout to the binding class made for it; DataBinderMapperImpl fills it in for the app.
 */
abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
