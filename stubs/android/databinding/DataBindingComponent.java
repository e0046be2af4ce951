// Stands in for the data-binding runtime's DataBindingComponent (android.databinding runtime library).
package android.databinding;

/**
 * The component handed to the bindings; the app's bindings use no adapter instances through it.
 */
public interface DataBindingComponent {
}
