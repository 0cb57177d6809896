// Stand-in for ObjectBox's io.objectbox.reactive.DataObserver (see README, stubs/).
package io.objectbox.reactive;

/** Receives the data of a subscription. */
public interface DataObserver<T> {
    void onData(T data);
}
