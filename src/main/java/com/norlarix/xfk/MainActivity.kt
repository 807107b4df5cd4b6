/*
 * Runs the app's five-tab main screen. onViewCreated builds the tab fragments and the bottom
 * navigation listener, asks for location permission, registers a receiver for location provider
 * changes, and listens on the RxBus for a request to open the category tab. Every tab change goes
 * from a navView item id, to its position in tabIds, to selectTab, which shows the fragment at
 * that same position, so fragments and tabIds must stay in the same order. A "tab" string extra on
 * the launching intent or a new intent picks the tab, and each onResume refreshes the message icon
 * from the unread count.
 */
package com.norlarix.xfk

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.norlarix.base.BaseActivity
import com.norlarix.xfk.model.PermissionLocationEvent
import com.norlarix.xfk.model.SwitchCategoryFragmentEvent
import com.norlarix.xfk.ui.category.CategoryFragment
import com.norlarix.xfk.ui.hairtie.HairTieFragment
import com.norlarix.xfk.ui.home.HomeFragment
import com.norlarix.xfk.ui.message.MessageFragment
import com.norlarix.xfk.ui.mine.MineFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer
import app.analytics.TrackEvent
import app.config.ConfigLocator
import app.config.Preferences
import app.core.ActivityTracker
import app.core.LocationStore
import app.core.PermissionChecker
import app.event.RxBus
import app.ext.runSafely
import app.ext.toSafeInt
import app.home.data.UserRepository
import app.link.UrlRouter
import app.location.MapLocator
import app.ui.flag.Flag

@Route(path = "/goods/main")
@NBSInstrumented
class MainActivity : BaseActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Filled once by setupNavigation in tab order: position i holds the fragment for tabIds[i],
     * which is how selectTab and getFragment index it.
     */
    val fragments = mutableListOf<Fragment>()

    /**
     * Looked up on every access and never cached; findViewById returns null before the layout is
     * set, which makes this non-null getter throw.
     */
    private val navView: BottomNavigationView get() = findViewById(R.id.navView)

    /**
     * Keeps a reference to this activity; registered in onViewCreated and unregistered in
     * onDestroy.
     */
    private val locationReceiver = LocationReceiver(this)

    /**
     * Only position 2 holds a HairTieFragment, so any other index fails the cast with
     * ClassCastException, and an index outside 0..4 throws IndexOutOfBoundsException.
     */
    fun getFragment(index: Int): HairTieFragment {
        return fragments[index] as HairTieFragment
    }

    /**
     * For example, this is 1 while nav_category is selected, and -1 if the selected id is not one
     * of the five.
     */
    val tabIndex: Int
        get() = tabIds.indexOf(
            navView.selectedItemId
        )

    /**
     * Menu ids in tab order; an id's position here is the fragments index that selectTab shows and
     * the number handleIntent expects in the "tab" extra.
     */
    val tabIds = listOf(
        R.id.nav_home,
        R.id.nav_category, R.id.nav_hairTie, R.id.nav_cart, R.id.nav_mine
    )

    override fun onGetLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Tracing starts before super.onCreate and activityCreateEndIns runs after it, so the base
     * class setup falls between the two calls.
     */
    public override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(this@MainActivity.javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@MainActivity.javaClass.name)
        super.onResume()
        // Runs on every resume, so the icon is refreshed each time the screen comes back; a null
        // count becomes 0, which shows the plain icon.
        ActivityTracker.checkAlwaysFinishActivities(this)
        subscribe(
            UserRepository.getUnreadCount()
                .subscribe { this.updateMessageUnread(it ?: 0) }
        )
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this@MainActivity.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@MainActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this@MainActivity.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this@MainActivity.javaClass.name)
        super.onStop()
    }

    override fun onDestroy() {
        // Pairs with registerReceiver in onViewCreated; Android throws IllegalArgumentException
        // when asked to unregister a receiver that was never registered.
        unregisterReceiver(locationReceiver)
        super.onDestroy()
    }

    /**
     * Appends to fragments and adds them to the fragment manager, so it must run only once per
     * activity.
     */
    fun setupNavigation() {
        fragments.add(HomeFragment())
        fragments.add(CategoryFragment())
        fragments.add(HairTieFragment())
        fragments.add(MessageFragment())
        fragments.add(MineFragment())
        // Adds all five fragments to frameLayout, with index 0, the home fragment, as the one
        // shown.
        FragmentUtils.add(supportFragmentManager, fragments, R.id.frameLayout, 0)
        // Clearing the tint lets each item draw its drawable's own colors, including the icons
        // swapped in by updateMessageIcon.
        navView.itemIconTintList = null
        navView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            @SensorsDataInstrumented
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                NBSActionInstrumentation.onMenuItemClickEnter(item, this)
                // For example, tapping nav_mine gives 4, which shows MineFragment.
                selectTab(tabIds.indexOf(item.itemId))
                TrackEvent.Builder("xfk_TabClick")
                    .addString("button_name", item.title.toString())
                    .build()
                    .track()
                SensorsDataAutoTrackHelper.trackMenuItem(item)
                NBSActionInstrumentation.onMenuItemClickExit()
                return true
            }
        })
        // Runs after the listener is attached, because the selectedItemId set in handleIntent
        // depends on that listener to show the matching fragment.
        handleIntent(intent)
    }

    @Instrumented
    public override fun onNewIntent(intent: Intent) {
        VdsAgent.onNewIntent(this, intent)
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * setupNavigation must come first, because handleIntent and the bus handler select items and
     * show fragments that it creates.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        setupNavigation()
        UserRepository.showHomePopups(this)
        requestLocationPermission()
        registerReceiver(locationReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        ConfigLocator.getConfig()
        // Defaults to true, so the first start opens the login link once; clearing the flag right
        // after means later launches skip it.
        if (Preferences.getBoolean("first_launch", true)) {
            UrlRouter.handleUrl(this, "wkhippy://login")
            Preferences.putBoolean("first_launch", false)
        }
        // Only SwitchCategoryFragmentEvent is acted on, and every other bus event is ignored;
        // passing ErrorPrinter as onError keeps RxJava from raising
        // OnErrorNotImplementedException.
        subscribe(RxBus.getInstance().toObservable().subscribe({ o ->
            if (o is SwitchCategoryFragmentEvent) {
                selectTab(1)
                // Setting selectedItemId also triggers the navigation listener, so selectTab(1)
                // runs a second time and a tab click is tracked.
                navView.selectedItemId = R.id.nav_category
            }
        }, ErrorPrinter.instance))
    }

    /**
     * Stateless, with one shared instance; errors are only printed and then dropped.
     */
    class ErrorPrinter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

        companion object {
            val instance = ErrorPrinter()
        }
    }

    @SuppressLint("CheckResult")
    fun requestLocationPermission() {
        if (!PermissionChecker.hasAllPermissions()) {
            PermissionChecker.requestPermissions(this)
                .subscribe(PermissionResultHandler.instance)
        }
    }

    /**
     * FragmentUtils.showHide shows the fragment at this position and hides the other four.
     */
    fun selectTab(index: Int) {
        FragmentUtils.showHide(index, fragments)
    }

    /**
     * For example, a "tab" extra of "1" selects nav_category, and the listener then shows
     * CategoryFragment; a null intent or a missing extra changes nothing, and a number outside
     * 0..4 throws inside runSafely.
     */
    fun handleIntent(intent: Intent?) {
        runSafely {
            intent?.getStringExtra("tab")?.toSafeInt()?.let {
                navView.selectedItemId = tabIds[it]
            }
        }
    }

    fun updateMessageUnread(count: Int) {
        updateMessageIcon(count)
    }

    fun updateMessageIcon(count: Int) {
        // Always the fourth bottom item: a count of 5 gives ic_main_message_ed, while 0 or a
        // negative count gives ic_main_message.
        val item = navView.menu.getItem(3)
        val resId = if (count > 0) R.drawable.ic_main_message_ed else R.drawable.ic_main_message
        item.icon = ContextCompat.getDrawable(this, resId)
    }

    class PermissionResultHandler : Consumer<Permission> {
        override fun accept(permission: Permission) {
            // Two bus events are posted only when granted is true. Otherwise
            // shouldShowRequestPermissionRationale decides which line is logged, and nothing else happens.
            if (permission.granted) {
                // PermissionLocationEvent is posted before Flag(true), so bus subscribers receive
                // them in that order.
                RxBus.getInstance().post(PermissionLocationEvent())
                RxBus.getInstance().post(Flag(true))
            } else {
                if (permission.shouldShowRequestPermissionRationale) {
                    LogUtils.i("PermissionUtils  shouldShowRequestPermissionRationale")
                } else {
                    LogUtils.i("PermissionUtils  else")
                }
            }
        }

        companion object {
            val instance = PermissionResultHandler()
        }
    }

    /**
     * 保存经纬度
     */
    class LocationReceiver(private val activity: MainActivity) : BroadcastReceiver() {
        /**
         * Runs on every provider change, but only the GPS provider is checked, so a change to
         * another provider alone counts as off here.
         */
        override fun onReceive(context: Context, intent: Intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent)
            //位置提供器，GPS
            val locationManager =
                activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            Log.d("jdoe", "isEnabled = $isEnabled")
            if (isEnabled) {
                // With GPS on, asks for a fresh location and hands the lat and lng strings to
                // LocationSaver, which stores them.
                MapLocator.requestLocation(activity.mContext, LocationSaver.instance)
            } else {
                // With GPS off, the stored coordinates are overwritten with empty strings.
                LocationStore.saveLocation("", "")
            }
        }

        /**
         * Used as a (String, String) -> Unit callback; invoke forwards to LocationStore and keeps
         * no state, so one shared instance serves every request.
         */
        class LocationSaver : (String, String) -> Unit {
            override fun invoke(lat: String, lng: String) {
                saveLocation(lat, lng)
            }

            fun saveLocation(lat: String, lng: String) {
                LocationStore.saveLocation(lat, lng)
            }

            companion object {
                val instance = LocationSaver()
            }
        }
    }
}
