// Stand-in for the FragmentBackHandler library's interface (com.github.ikidou:FragmentBackHandler,
// not served); written from the project's callers.
package com.github.ikidou.fragmentBackHandler;

/** A fragment that may consume a back press; returns true when it did. */
public interface FragmentBackHandler {
    boolean onBackPressed();
}
