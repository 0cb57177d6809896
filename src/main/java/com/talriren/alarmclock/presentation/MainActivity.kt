/*
 * Hosts the app's main screen: a pager with alarm, stopwatch and timer pages kept in step with a
 * bottom navigation bar, a side drawer and one floating button shared by the pages. On creation it
 * asks to skip battery optimizations when the app is not yet exempt, sets up the toolbar and
 * drawer toggle, then wires the listeners. A page change selects the matching tab, sets the button
 * icon, refreshes that page's fragment and slides the button. A tab choice moves the pager, and a
 * button click goes to the current fragment when it implements FabClickListener.
 */
package com.talriren.alarmclock.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.xuanad.clock.R
import com.talriren.log.AlarmLogger
import com.talriren.alarmclock.AppActions
import com.xuanad.clock.R.id as ViewIds
import com.talriren.alarmclock.base.BaseActivity
import com.talriren.alarmclock.base.BaseFragment
import com.talriren.alarmclock.presentation.alarms.AlarmsFragment
import com.talriren.alarmclock.presentation.stopwatch.StopwatchFragment
import com.talriren.alarmclock.presentation.timers.Timer2Fragment
import com.talriren.alarmclock.ui.help.TabPagerAdapter
import com.talriren.alarmclock.ui.help.ToolbarHelper
import com.talriren.alarmclock.ui.widget.NoScrollViewPager
import com.talriren.alarmclock.util.ShareUtils
import com.talriren.alarmclock.util.ToastUtils
import com.talriren.alarmclock.util.VersionUtils
import com.github.ikidou.fragmentBackHandler.BackHandlerHelper

class MainActivity : BaseActivity() {
    companion object

    /**
     * These indices must match the fragment order passed to the adapter in onCreate: alarms 0,
     * stopwatch 1, timers 2.
     */
    private val stopwatchPage = 1
    private val timerPage = 2

    /**
     * Returns half the button's width plus its right margin, e.g. 56 px wide with a 16 px margin
     * gives 44. Below Lollipop the margin counts as 0, and before layout the width is 0.
     */
    private fun getFabOffset(): Float {
        // the margin (right) to the FAB
        var marginRight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val lp = findViewById<FloatingActionButton>(ViewIds.fab).layoutParams as ViewGroup.MarginLayoutParams
            marginRight = lp.rightMargin
        }

        // the width of the FAB (which is round)
        val fab = findViewById<FloatingActionButton>(ViewIds.fab)
        val width = fab.width

        return width / 2f + marginRight
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // An open drawer takes the first back press. Only after that may fragments consume it
        // through BackHandlerHelper.
        if (findViewById<DrawerLayout>(ViewIds.drawer).isDrawerOpen(Gravity.START)){
            findViewById<DrawerLayout>(ViewIds.drawer).closeDrawer(Gravity.START)
        } else{
            // Back only falls through to the default when BackHandlerHelper.handleBackPress returns false.
            if(!BackHandlerHelper.handleBackPress(this))
                super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //优化系统优化 申请加入白名单
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The request only starts when the app is not already exempt. Any exception from
            // starting the settings screen is swallowed so that startup continues.
            if (!pm.isIgnoringBatteryOptimizations(packageName))
                try {
                    val intent = Intent()
                    intent.action = android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                } catch (ignored: Exception) {

                }
        }

        val toolbar = ToolbarHelper.setupToolbar(this,R.id.toolbar,false,null)
        val mDrawerToggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(ViewIds.drawer), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(ViewIds.drawer).addDrawerListener(mDrawerToggle)
        // Called after the toggle is added as a listener so the toolbar icon matches the drawer's
        // current open or closed state.
        mDrawerToggle.syncState()


        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.setFragments(arrayOf(
                AlarmsFragment(),
                StopwatchFragment(),
                Timer2Fragment()))


        // With three fragments the limit is 2, so every page stays alive while the user switches
        // between them.
        findViewById<NoScrollViewPager>(ViewIds.vp_main).offscreenPageLimit = adapter.count - 1
        findViewById<NoScrollViewPager>(ViewIds.vp_main).adapter = adapter
        findViewById<NoScrollViewPager>(ViewIds.vp_main).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                val translationX: Float
                // While scrolling from alarms to stopwatch, the button moves toward the pager's
                // center in step with the scroll. With an offset of 44 and a 1080 px pager,
                // halfway (0.5, 540 px) gives 22 - 270 = -248. The full scroll gives 44 - 540 =
                // -496, the same value the stopwatch branch pins. From the timers page (position
                // 2) nothing is changed, so the button keeps the centered position.
                if (position >= stopwatchPage) {
                    if (position == stopwatchPage) {
                        translationX = getFabOffset() - findViewById<NoScrollViewPager>(ViewIds.vp_main).width / 2f
                        // Skips the write when the button already sits at the pinned position,
                        // since this callback fires on every scroll frame.
                        if (findViewById<FloatingActionButton>(ViewIds.fab).translationX == translationX) {
                            return
                        }
                    } else {
                        return
                    }
                } else {
                    translationX = getFabOffset() * positionOffset - positionOffsetPixels / 2f
                }

                findViewById<FloatingActionButton>(ViewIds.fab).translationX = translationX
            }

            override fun onPageSelected(position: Int) {
                // The stopwatch branch leaves the button image unchanged. Only the alarms and
                // timers pages reset it to the add icon.
                when (position) {
                    0 -> {
                        findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = R.id.tab_alarm_clock
                        findViewById<FloatingActionButton>(ViewIds.fab).setImageResource(R.drawable.ic_add)
                    }

                    stopwatchPage -> findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = R.id.tab_stopwatch

                    timerPage -> {
                        findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = R.id.tab_timer
                        findViewById<FloatingActionButton>(ViewIds.fab).setImageResource(R.drawable.ic_add)
                    }
                }

                // Whatever the adapter returns for the new position is refreshed only if it is a
                // BaseFragment.
                val fragment = adapter.getItem(position)
                if (fragment is BaseFragment)
                    fragment.refresh()
            }
        })

        findViewById<BottomNavigationView>(ViewIds.bottom_navigation).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                val page: Int
                // Unknown menu ids are accepted without moving the pager. Known ids set the
                // current page, and the page change listener then handles the icon, the tab and
                // the refresh.
                when (item.itemId) {
                    R.id.tab_alarm_clock -> page = 0
                    R.id.tab_stopwatch -> page = stopwatchPage
                    R.id.tab_timer -> page = timerPage
                    else -> return true
                }
                findViewById<NoScrollViewPager>(ViewIds.vp_main).currentItem = page

                return true
            }
        })

        findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener {
            // The click goes to the fragment for the pager's current page. Pages whose fragment
            // does not implement FabClickListener ignore it.
            val fragment = adapter.getItem(findViewById<NoScrollViewPager>(ViewIds.vp_main).currentItem)
            if (fragment is FabClickListener) {
                val fab = findViewById<FloatingActionButton>(ViewIds.fab)
                fragment.onFabClick(fab)
            }
        }

        findViewById<NavigationView>(ViewIds.navigation_view).setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.app_good_reputation -> openAppStore(this@MainActivity)
                    R.id.app_feedback -> AppActions.sendFeedback(this@MainActivity)
                    R.id.app_share -> ShareUtils.share(this@MainActivity, R.string.share_text)
                }
                // Returning false handles the action without marking the tapped drawer item as
                // selected.
                return false
            }
        })
        // Shows the app's version name in the first header view of the drawer.
        val mTvHeadUrl = findViewById<NavigationView>(ViewIds.navigation_view).getHeaderView(0).findViewById(R.id.tv_header_url) as TextView
        mTvHeadUrl.text = VersionUtils.getVersionName(this)
    }

    /**
     * Implemented by page fragments that want the shared button's clicks; it receives the button
     * itself so the fragment can act on it.
     */
    interface FabClickListener {
        fun onFabClick(fab: FloatingActionButton)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Only the first menu item's action view is wired. Tapping it opens the updates screen and
        // hides its badge if the layout has one.
        val item = menu?.getItem(0)

        val badge = item?.actionView?.findViewById(R.id.badge_number) as TextView?
        item?.actionView?.setOnClickListener {
            AppActions.showUpdates(this@MainActivity)
            if (badge != null) {
                badge.visibility = View.GONE
            }

        }
        return true
    }

    /**
     * Opens the market details page for this package. If no installed app handles the market URI,
     * the exception is logged and a toast explains that no store is installed.
     */
    fun openAppStore(mContext: Context) {
        try {
            // 此种方法可直接打开应用市场并定位到APP应用的详情页
            val uri = Uri.parse("market://details?id=" + mContext.packageName)
            val marketIntent = Intent(Intent.ACTION_VIEW)
            marketIntent.data = uri
            mContext.startActivity(marketIntent)
        } catch (e: Exception) {
            AlarmLogger.logError(e)
            ToastUtils.showToast("亲，您未安装任何应用商店，无法评论。")
        }

    }
}
