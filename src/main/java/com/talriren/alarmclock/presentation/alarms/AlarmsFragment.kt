/*
 * Shows the stored alarms in a list kept live by an ObjectBox query subscription, rebinding the
 * adapter on each emission. The FAB or an item click opens the create/edit screen. Its result
 * comes back through onActivityResult, where the alarm is reloaded from the box, scheduled and
 * saved. A long press puts the adapter into edit mode, which hides the FAB, locks the drawer,
 * stops pager swiping and attaches a lazily inflated delete toolbar to the activity's top group.
 * onViewCreated must create the controller before subscribing, because the first binding needs it;
 * onDestroyView cancels the subscription and empties the view cache.
 */
package com.talriren.alarmclock.presentation.alarms

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.xuanad.clock.R
import com.talriren.log.AlarmLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talriren.alarmclock.base.BaseFragment
import com.talriren.alarmclock.data.BoxStoreHolder
import com.talriren.alarmclock.data.table.Alarms
import com.talriren.alarmclock.presentation.MainActivity
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController
import com.talriren.alarmclock.ui.help.RecyclerViewItemDecoration
import com.talriren.alarmclock.ui.widget.NoScrollViewPager
import java.lang.ref.WeakReference

/**
 * 闹钟
 */
class AlarmsFragment : BaseFragment(), com.github.ikidou.fragmentBackHandler.FragmentBackHandler, MainActivity.FabClickListener {
    /**
     * Created in onViewCreated and handed to the adapter on the first bind; it also cancels each
     * alarm before deletion.
     */
    private var alarmController: AlarmController? = null

    private var alarmsAdapter: AlarmAdapter? = null

    /**
     * Inflated only on the first getDeleteBar call; the same view is then added to and removed
     * from the top group on every edit mode change. Inflation also initialises badgeNumberDelete
     * and cbSelectAllDelete, so neither is usable before that first call.
     */
    private val deleteBarLazy = lazy {
        //Toolbar
        LayoutInflater.from(context).inflate(R.layout.layout_alarm_delete_bar, null).apply {
            this as Toolbar
            this.inflateMenu(R.menu.alarm_delete)
            this.menu.getItem(0).also { menuItem ->
                menuItem.actionView.setOnClickListener {
                    // Copied into a new list before edit mode is left, so the alarms to delete
                    // stay fixed whatever the adapter does to its selection next.
                    val list = ArrayList(alarmsAdapter?.getSelectedAlarms())
                    alarmsAdapter?.toggleEditMode(false)//关闭编辑模式
                    // Cancelled first (cancel saves the alarm), so no deleted alarm stays scheduled.
                    list.forEach { alarmController?.cancel(it, false, false) }
                    // Removing from the box makes the query subscription emit the shorter list,
                    // which reaches the adapter through bindAlarms.
                    BoxStoreHolder.getAlarmsBox().remove(list)
                }
                badgeNumberDelete = menuItem.actionView.findViewById(R.id.badge_number)
                // Shows the current selection count right after inflation, since the bar can first
                // appear with an item already selected.
                refreshBadge(alarmsAdapter?.getSelectedCount() ?: 0)
                cbSelectAllDelete = this.findViewById(R.id.cb_select_all)
                cbSelectAllDelete.setOnCheckedChangeListener { _, isChecked ->
                    alarmsAdapter?.apply {
                        val selectedSize = getSelectedAlarms()?.size
                        // Unchecking with a partial selection keeps it. Example: all 5 alarms are
                        // selected and one is deselected, so onSelectionChanged unchecks this box.
                        // The listener then sees 4, which is neither 0 nor 5, and the other four
                        // stay selected. Only unchecking while all 5 are selected clears them.
                        when {
                            isChecked -> {
                                selectAll(true)
                            }
                            //取消勾选时，仅在未选中或已全选时清空选择
                            selectedSize == 0 -> {
                                selectAll(false)
                            }
                            selectedSize == data?.size -> {
                                selectAll(false)
                            }
                        }
                    }
                }
                // Set after the listener is attached, so a true value also runs selectAll(true).
                cbSelectAllDelete.isChecked = alarmsAdapter?.isAllSelected() ?: false
            }
        }
    }

    lateinit var badgeNumberDelete: TextView//删除所选后扭上展示数字
    lateinit var cbSelectAllDelete: AppCompatCheckBox

    /**
     * Receives every list the subscription emits. The first call, while the recycler view has no
     * adapter, builds the adapter and wires its listeners; later calls only replace its data.
     * alarmController must already be set, as the !! requires.
     */
    private fun bindAlarms(alarms: MutableList<Alarms>) {
        (findCachedView(R.id.recycler_view) as RecyclerView).apply {
            if (this.adapter == null) {
                //先判断数据是否绑定，如果未绑定，则Adapter首次绑定新数据
                alarmsAdapter = AlarmAdapter(alarmController!!, alarms)
                alarmsAdapter?.setEmptyView(R.layout.view_empty_alarms, findCachedView(R.id.recycler_view) as RecyclerView)
                alarmsAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    adapter as AlarmAdapter
                    // In edit mode a tap changes the selection instead of opening the editor.
                    if (adapter.isEditMode()) {
                        adapter.toggleSelection(position, view)
                        return@OnItemClickListener
                    }
                    val alarm = adapter.data[position] as Alarms
                    this@AlarmsFragment.startActivityForResult(AlarmClockCreateActivity.newIntent(this@AlarmsFragment.context!!, alarm), REQUEST_EDIT)
                })
                alarmsAdapter?.setOnItemLongClickListener(ItemLongClickListener)
                alarmsAdapter?.setEditModeListener(object : AlarmAdapter.OnEditModeListener {
                    override fun onEditModeChanged(isEditMode: Boolean) {
                        viewPagerRef?.get()?.setScroll(!isEditMode)//编辑模式不能飞满屏幕滑动左右切换

                        if (isEditMode) {//处于编辑模式则隐藏fab，添加删除工具条到顶部
                            // A weak ref whose view is gone yields null, and that step is silently
                            // skipped.
                            fabRef?.get()?.visibility = View.GONE
                            drawerLayoutRef?.get()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                            topGroupRef?.get()?.addView(getDeleteBar())
                        } else {//退出编辑模式，显示fab
                            fabRef?.get()?.visibility = View.VISIBLE
                            drawerLayoutRef?.get()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                            topGroupRef?.get()?.removeView(getDeleteBar())
                        }
                    }
                })
                alarmsAdapter?.setSelectionListener(object : AlarmAdapter.OnSelectionChangedListener {
                    override fun onSelectionChanged(selectedCount: Int) {
                        // getDeleteBar inflates the bar if needed. Returning while it has no
                        // parent, that is outside edit mode, leaves the badge and checkbox
                        // untouched.
                        if (getDeleteBar().parent == null) {
                            return
                        }
                        refreshBadge(selectedCount)
                        (alarmsAdapter!!).isAllSelected().let {
                            // Written only when different, so the checkbox listener does not run
                            // again for an unchanged state.
                            if (cbSelectAllDelete.isChecked != it) cbSelectAllDelete.isChecked = it
                        }
                    }
                })
                val recyclerView = findCachedView(R.id.recycler_view) as RecyclerView
                recyclerView.adapter = alarmsAdapter
            } else {
                // The same adapter keeps its listeners and only takes the new list.
                alarmsAdapter?.setNewData(alarms)
            }
        }
    }

    /**
     * A count below 1 hides the badge; a count of 3 shows it with the text "3".
     */
    private fun refreshBadge(selectedCount: Int) {
        badgeNumberDelete.apply {
            visibility = if (selectedCount < 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = selectedCount.toString()
        }
    }

    /**
     * Kept so onDestroyView can stop delivery before the view is gone.
     */
    private var alarmsSubscription: io.objectbox.reactive.DataSubscription? = null

    override fun onFabClick(fab: FloatingActionButton) {
        startActivityForResult(AlarmClockCreateActivity.newIntent(context!!), REQUEST_EDIT)
    }

    /** The saved alarm is scheduled here, so its "alarm set for" Snackbar shows on this screen. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The id is read from any result that carries data. A null intent, an id with no stored
        // alarm, or another request code skips scheduling.
        val alarm = data?.let { BoxStoreHolder.getAlarmsBox().get(AlarmClockCreateActivity.getSavedAlarmId(it)) }
        if (requestCode == REQUEST_EDIT && alarm != null) {
            // This page's view may not be built yet (a restored activity), and with it the controller.
            val controller = alarmController ?: AlarmController(context, activity?.findViewById<View>(R.id.coordinator_main_content))
            controller.schedule(alarm, true)
            controller.save(alarm)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.recycler_view) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@AlarmsFragment.context)
            // The horizontal margin insets each 1 px divider at both ends.
            val spacing = this@AlarmsFragment.context!!.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            this.addItemDecoration(RecyclerViewItemDecoration.Builder(this@AlarmsFragment.context).apply {
                color(android.support.v4.content.ContextCompat.getColor(this@AlarmsFragment.context!!, R.color.colorDivider))
                thickness(1)
                dividerStartSpacing(spacing)
                dividerEndSpacing(spacing)
            }.build())
        }
        // Created before the subscription below, because its first emission reaches bindAlarms,
        // which dereferences this controller.
        alarmController = AlarmController(context, activity?.findViewById<View>(R.id.coordinator_main_content))
        // The subscription delivers the current alarms and again after each change to the box, on
        // the main thread, so bindAlarms can touch views directly.
        alarmsSubscription = BoxStoreHolder.getAlarmsBox().query().build().subscribe()
                .on(io.objectbox.android.AndroidScheduler.mainThread())
                .observer(io.objectbox.reactive.DataObserver<MutableList<Alarms>> {
                    AlarmLogger.log(it)
                    bindAlarms(it)
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled so no emission reaches bindAlarms after the view is destroyed; nulling it lets
        // a new view start a fresh subscription.
        if (alarmsSubscription != null
                && !alarmsSubscription!!.isCanceled) {
            alarmsSubscription?.cancel()
        }
        alarmsSubscription = null

        // Cached views belong to the destroyed hierarchy and would be stale for the next one.
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_alarm_clock
    }

    /**
     * Looks a view up once and caches it by id. A miss, or a fragment with no view, returns null
     * and caches nothing, so a later call tries again.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                view.apply {
                    viewCache?.put(id, view)
                }
            }
        }
        return view
    }

    /**
     * These activity views are held weakly so the fragment does not keep them alive; each is
     * captured once in onActivityCreated.
     */
    private var drawerLayoutRef: WeakReference<DrawerLayout>? = null//滑动布局
    private var topGroupRef: WeakReference<FrameLayout>? = null
    private var viewPagerRef: WeakReference<NoScrollViewPager>? = null
    private var fabRef: WeakReference<FloatingActionButton>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        drawerLayoutRef = WeakReference<DrawerLayout>(activity?.findViewById<DrawerLayout>(R.id.drawer))
        topGroupRef = WeakReference<FrameLayout>(activity?.findViewById<FrameLayout>(R.id.top_group))
        viewPagerRef = WeakReference<NoScrollViewPager>(activity?.findViewById<NoScrollViewPager>(R.id.vp_main))
        fabRef = WeakReference<FloatingActionButton>(activity?.findViewById<FloatingActionButton>(R.id.fab))
    }

    /**
     * Consumes the back press while the adapter is in edit mode; otherwise BackHandlerHelper
     * decides.
     */
    override fun onBackPressed(): Boolean {
        alarmsAdapter?.run {
            if (isEditMode()) {
                toggleEditMode(true)
                return true
            }
        }
        return com.github.ikidou.fragmentBackHandler.BackHandlerHelper.handleBackPress(this)
    }

    /**
     * A long press outside edit mode enters edit mode and then selects the pressed item, so the
     * delete bar, attached on entry, counts it; in edit mode it is not consumed, so the normal
     * click handling applies.
     */
    private object ItemLongClickListener : BaseQuickAdapter.OnItemLongClickListener {
        /**
         * The listener holds no state, so this single object can serve every adapter it is set on.
         */
        override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
            adapter as AlarmAdapter
            if (!adapter.isEditMode()) {
                //开启编辑模式并选中点击选项
                adapter.toggleEditMode(true)//调整编辑状态
                adapter.toggleSelection(position, view)//调整选择状态
                return true
            }
            return false
        }

    }

    /**
     * Triggers the lazy inflation on first use, so any caller may also initialise the badge and
     * checkbox fields.
     */
    fun getDeleteBar(): View = deleteBarLazy.value

    private companion object {
        /**
         * Used for both creating and editing, so onActivityResult treats both results alike.
         */
        const val REQUEST_EDIT = 1
    }
}
