/*
 * Drives the alarm list: each row's view type comes from comparing its alarm id with the tracked
 * expanded id, and that type picks both the collapsed or expanded layout and the binder that fills
 * it. Collapsed rows also support an edit mode, in which a delete checkbox replaces the on/off
 * switch and ticked alarms collect in a shared selection list. Ticking the checkbox,
 * toggleSelection and selectAll each report the new count to the selection listener. Leaving edit
 * mode clears the list but reports only to the edit-mode listener.
 */
package com.talriren.alarmclock.presentation.alarms;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;

import com.xuanad.clock.R;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController;
import com.talriren.alarmclock.ui.help.BaseRecyclerAdapter;
import com.talriren.alarmclock.ui.help.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟列表适配器（支持编辑模式）
 */
public final class AlarmAdapter extends BaseRecyclerAdapter
{
    public static final Companion Companion = new Companion();
    // 控制器
    private AlarmController controller;
    // 折叠样式绑定器
    private AlarmItemBinder collapsedBinder;
    // 展开样式绑定器
    private AlarmItemBinder expandedBinder;
    // 当前展开项的ID
    private long expandedItemId;
    // 当前展开项的位置
    private int expandedPosition;

    // 编辑模式相关
    private boolean editMode = false;
    /**
     * Holds the alarms ticked in edit mode. getSelectedAlarms returns this same instance, so
     * callers see and can change it directly.
     */
    private final List<Alarms> selectedAlarms = new ArrayList<>();

    // 编辑模式监听器
    private OnEditModeListener editModeListener;
    // 选择变化监听器
    private OnSelectionChangedListener selectionListener;


    /**
     * A value of -1 in both expanded fields means no row is expanded; getDefItemViewType never
     * lets an id of -1 match.
     */
    public AlarmAdapter(AlarmController mController, List<Alarms> data) {
        super(data);
        this.controller = mController;
        expandedPosition = -1;
        expandedItemId = -1;
    }

    /**
     * Only rows of the collapsed type get the edit-mode checkbox handling. Both branches create
     * their binder on first use and then reuse that one binder for every later row of the same
     * type.
     */
    protected void convert(RecyclerViewHolder helper, final Alarms alarm) {
        if (helper.getItemViewType() == AlarmItemTypeProvider.Companion.getTypeValue()) {
            // 编辑模式下的处理
            helper.setOnCheckedChangeListener(R.id.cb_delete, null);
            if (editMode) {
                // 显示复选框，隐藏开关
                helper.setVisible(R.id.cb_delete, true);
                // The tick is rebuilt from list membership on every bind, so a recycled row never
                // shows a stale check.
                helper.setChecked(R.id.cb_delete, selectedAlarms.contains(alarm));
                helper.setVisible(R.id.switch_on_off, false);

            } else {
                // 隐藏复选框，显示开关
                helper.setVisible(R.id.cb_delete, false);
                helper.setVisible(R.id.switch_on_off, true);
            }
            helper.setOnCheckedChangeListener(R.id.cb_delete, new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(android.widget.CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        // The contains check keeps duplicates out of the list. For example,
                        // toggleSelection adds the alarm first and then ticks the box, which fires
                        // this listener a second time.
                        if (!getSelectedAlarms().contains(alarm)) {
                            getSelectedAlarms().add(alarm);
                        }
                    } else {
                        getSelectedAlarms().remove(alarm);
                    }
                    notifySelectionChanged();
                }
            });
            // The collapsed binder is a CountdownAlarmItem, which adds the countdown and the
            // repeat days on top of the base row binding.
            if (collapsedBinder == null) {
                this.collapsedBinder = new CountdownAlarmItem(this.mContext, this.controller);
            }
            this.collapsedBinder.convert(this, helper, alarm);
            return;
        }
        // Expanded rows skip the checkbox and switch-visibility handling and go straight to the
        // AlarmItem binder.
        if (expandedBinder == null) {
            this.expandedBinder = new AlarmItem(this.mContext, this.controller);
        }
        this.expandedBinder.convert(this, helper, alarm);
    }

    @Override
    public com.chad.library.adapter.base.BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
        // Bridges the library's untyped callback to the typed convert. The cast holds because
        // holders come from createItemViewHolder as RecyclerViewHolder.
        convert((RecyclerViewHolder) helper, (Alarms) item);
    }

    public final void setEditModeListener(OnEditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public final void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    protected RecyclerViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerViewHolder createBaseViewHolder;
        // Type 0 inflates the collapsed layout; any other value inflates the expanded layout.
        if (viewType == 0) {
            createBaseViewHolder = (RecyclerViewHolder) createBaseViewHolder(viewGroup, R.layout.recycler_item_alarm_collapsed);
        } else {
            createBaseViewHolder = (RecyclerViewHolder) createBaseViewHolder(viewGroup, R.layout.recycler_item_alarm_expanded);
        }
        return createBaseViewHolder;
    }

    @Override
    protected int getDefItemViewType(int position) {
        long itemId = getItemId(position);
        // For example, with expandedItemId 5, an alarm with id 5 gets type 1 (expanded) and id 7
        // gets type 0. While expandedItemId is -1, every row is 0.
        return (itemId == -1 || itemId != this.expandedItemId) ? 0 : 1;
    }


    /**
     * Only the given position is redrawn, so the caller must pass the row that was expanded;
     * otherwise the old row keeps its expanded layout until it is next rebound.
     */
    public final void clearExpandedItem(int position) {
        this.expandedPosition = -1;
        this.expandedItemId = -1;
        notifyItemChanged(position);
    }



    @Override
    public long getItemId(int position) {
        Alarms item = (Alarms) getItem(position);
        // This falls back to the base id when no alarm exists at that position.
        return item != null ? item.getId() : super.getItemId(position);
    }

    /**
     * 切换编辑模式
     */
    public final void toggleEditMode(final boolean refreshRows) {
        // Turning edit mode off drops the whole selection. refreshRows lets the caller skip the
        // full redraw, for example when it will redraw the rows itself.
        this.editMode = !this.editMode;
        if (!this.editMode) {
            this.selectedAlarms.clear();
        }
        if (refreshRows) {
            notifyDataSetChanged();
        }
        OnEditModeListener onEditModeListener = this.editModeListener;
        if (onEditModeListener != null) {
            onEditModeListener.onEditModeChanged(this.editMode);
        }
    }

    /**
     * 切换选中状态
     */
    public final void toggleSelection(int position, View view) {
        // The position indexes mData directly. The view may be null, for example when the row is
        // off screen; then only the list changes and the tick appears on the next bind.
        Alarms alarms = (Alarms) this.mData.get(position);
        if (this.selectedAlarms.contains(alarms)) {
            this.selectedAlarms.remove(alarms);
            if (view != null) {
                ((AppCompatCheckBox) view.findViewById(R.id.cb_delete)).setChecked(false);
            }
        } else {
            this.selectedAlarms.add(alarms);
            if (view != null) {
                ((AppCompatCheckBox) view.findViewById(R.id.cb_delete)).setChecked(true);
            }
        }
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        OnSelectionChangedListener onSelectionChangedListener = this.selectionListener;
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(this.selectedAlarms.size());
        }
    }

    /**
     * 全选/取消全选
     */
    public final void selectAll(boolean select) {
        if (select) {
            // A size check stands in for comparing contents. With 3 alarms and 1 selected, the
            // list is replaced by all 3; with 3 already selected, nothing changes.
            if (this.selectedAlarms.size() != this.mData.size()) {
                this.selectedAlarms.clear();
                this.selectedAlarms.addAll(this.mData);
            }
        } else {
            this.selectedAlarms.clear();
        }
        notifySelectionChanged();
        // A full redraw rebinds every checkbox from the new selection.
        notifyDataSetChanged();
    }

    /**
     * 获取已选择的闹钟
     */
    public final List<Alarms> getSelectedAlarms() {
        return this.selectedAlarms;
    }

    /**
     * 是否为编辑模式
     */
    public final boolean isEditMode() {
        return this.editMode;
    }

    /**
     * 是否全选
     */
    public final boolean isAllSelected() {
        // The sizes are compared, not the contents. With an empty list and nothing selected, this
        // returns true (0 == 0).
        return this.selectedAlarms.size() == this.mData.size();
    }

    /**
     * 获取选中数量
     */
    public final int getSelectedCount() {
        return this.selectedAlarms.size();
    }

    // === 接口定义 ===

    public interface OnEditModeListener {
        void onEditModeChanged(boolean isEditMode);
    }


    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    /**
     * 伴生对象
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
