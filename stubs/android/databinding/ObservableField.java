// Stands in for the data-binding runtime's ObservableField (android.databinding runtime library).
package android.databinding;

/**
 * A value that tells its observers when it is set to another value.
 */
public class ObservableField<T> extends BaseObservable {

    private T value;

    public ObservableField() {
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
