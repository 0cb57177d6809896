// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served for the support
// library); written from the project's callers.
package com.chad.library.adapter.base.entity;

/** An item that tells which row type shows it. */
public interface MultiItemEntity {
    int getItemType();
}
