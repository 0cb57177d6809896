// Stand-in for ObjectBox's io.objectbox.reactive.DataSubscription (see README, stubs/).
package io.objectbox.reactive;

/** An observer's subscription; once canceled, the observer gets nothing more. */
public interface DataSubscription {
    void cancel();

    boolean isCanceled();
}
