/*
 * Supplies the multi-item type for a list row: 1 when the expanded flag is set, otherwise the
 * collapsed value 0. AlarmAdapter reads that collapsed value through Companion.getTypeValue to
 * recognize collapsed rows.
 */
package com.talriren.alarmclock.presentation.alarms;

/**
 * 类型提供者
 */
public final class AlarmItemTypeProvider implements com.chad.library.adapter.base.entity.MultiItemEntity {

    // 展开样式
    private static final int TYPE_EXPANDED = 1;

    private boolean expanded;

    static {
        Companion = new Companion();
        TYPE_COLLAPSED = 0;
    }

    /**
     * 获取类型值
     */
    @Override
    public int getItemType() {
        return this.expanded ? TYPE_EXPANDED : getCollapsedType();
    }

    /**
     * 折叠样式
     */
    private static final int TYPE_COLLAPSED;

    public static final Companion Companion;

    public static final class Companion {

        private Companion() {
        }

        public final int getTypeValue() {
            return getCollapsedType();
        }
    }

    public static final int getCollapsedType() {
        return TYPE_COLLAPSED;
    }
}
