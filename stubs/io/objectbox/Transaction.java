// Stand-in for ObjectBox's io.objectbox.Transaction (see README, stubs/).
package io.objectbox;

/** A write of the store; Box holds the store's lock while one is open. */
public class Transaction {
    /**
     * Empty here; ObjectBox's has commit, abort and close.
     */
    Transaction() {
    }
}
