/*
 * Declares a single generic callback; T fixes the kind of value each action receives.
 */
package com.galrero.pbmobile.publicaction;

/**
 * A one-shot action handed a value when something has happened (for example the share panel was
 * shown, or the untriggered trade lines of a contract arrived).
 */
public interface PbActionInterface<T> {

    void onAction(T value);
}
