/*
 * Builds a home screen with four sections, each filled by its own HomeRepository request: a top
 * image carousel, a paged row of shortcut icons, a vertically scrolling product strip, and a tab
 * strip over a pager of goods lists. Loads start in bindClickListeners: refresh leads to onRefresh
 * and loadHomeData, and, with location permission, requestLocation feeds a fresh fix into
 * loadCity. LocationStore is the shared state. It holds the last fix and the chosen city, and
 * loadCategoryDetails, setupTabs and the icon clicks read it when they run, so a city must be
 * saved before they are called. A city change confirmed in loadCity posts EmptyMarker on RxBus,
 * and the bus subscriber from onCreate then reloads every section. Every Rx subscription here is
 * passed to addSubscription.
 */
package com.norlarix.xfk.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.norlarix.base.BaseRefreshFragment
import com.norlarix.base.widget.banner.Banner as VerticalBanner
import com.norlarix.base.widget.banner.indicator.CircleIndicator
import com.norlarix.base.widget.banner.listener.OnBannerItemClickListener
import com.norlarix.base.widget.magicindicator.MagicIndicator
import com.norlarix.base.widget.magicindicator.ViewPagerHelper
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.norlarix.base.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.norlarix.xfk.R
import com.norlarix.xfk.SplashActivity
import com.norlarix.xfk.model.Banner
import com.norlarix.xfk.model.CategoryTabDetail
import com.norlarix.xfk.model.CategoryTabDetailsResp
import com.norlarix.xfk.model.KingKongItem
import com.norlarix.xfk.model.LoginOrLogoutEvent
import com.norlarix.xfk.model.PermissionLocationEvent
import com.norlarix.xfk.model.SwitchHomeChildViewPagerEvent
import com.norlarix.xfk.model.Tab
import com.norlarix.xfk.ui.home.fragment.GoodsFragment
import com.norlarix.xfk.ui.layout.TransformersLayout.TransformersLayout
import com.zhpan.bannerview.BannerViewPager
import app.base.http.ApiResponse
import app.event.RxBus
import app.event.ObservableTransformers
import app.ext.getCurrentFragment
import app.ext.gone
import app.ext.setHeight
import app.ext.setPaddingTop
import app.ext.visible
import app.session.SessionManager
import app.home.data.HomeRepository
import app.home.data.UserRepository
import app.hybrid.EmptyMarker
import app.analytics.ImageLoader
import app.analytics.TrackEvent
import app.link.UrlRouter
import app.home.adapter.BannerAdapter
import app.home.adapter.BannerViewHolder
import app.home.adapter.CategoryTabAdapter
import app.home.adapter.TabPagerAdapter
import app.ui.popup.ContactServiceDialog
import app.ui.flag.Flag
import app.ui.recycler.ItemProvider
import app.ui.recycler.ItemSpacing
import app.ui.recycler.ItemViewHolder
import app.ui.recycler.OnItemClickListener
import app.core.DialogHelper
import app.core.KingKongTracker
import app.core.LocationStore
import app.core.PermissionChecker
import app.location.MapLocator
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.functions.Consumer

class HomeFragment : BaseRefreshFragment() {

    /**
     * Shared with topBannerViewPager through setAdapter in setupToolbar, and it supplies the views
     * for the top carousel's pages.
     */
    private val bannerAdapter = BannerAdapter()
    /**
     * The same view as banner_view_pager, cast once in setupToolbar. loadBanners writes through
     * this reference, while onPause and onResume use the getter.
     */
    private lateinit var topBannerViewPager: BannerViewPager<Banner, BannerViewHolder>
    /**
     * Each view property is a getter that runs findViewById on requireView() at every access, so
     * reading one while the fragment has no view throws IllegalStateException.
     */
    private val toolbar: View get() = requireView().findViewById(R.id.toolbar)
    private val toolbar_content: View get() = requireView().findViewById(R.id.toolbar_content)
    private val appbar_content: View get() = requireView().findViewById(R.id.appbar_content)
    private val tv_search: TextView get() = requireView().findViewById(R.id.tv_search)
    private val tv_location: TextView get() = requireView().findViewById(R.id.tv_location)
    private val kefu: View get() = requireView().findViewById(R.id.kefu)
    private val banner_view_pager: BannerViewPager<Banner, BannerViewHolder> get() = requireView().findViewById(R.id.banner_view_pager)
    private val tl_kingkong: TransformersLayout<KingKongItem> get() = requireView().findViewById(R.id.tl_kingkong)
    private val iv_head_vertical_banner_home: ImageView get() = requireView().findViewById(R.id.iv_head_vertical_banner_home)
    private val ll_bg_vertical_banner_home: View get() = requireView().findViewById(R.id.ll_bg_vertical_banner_home)
    private val banner_vertical_home: VerticalBanner get() = requireView().findViewById(R.id.banner_vertical_home)
    private val tabs: MagicIndicator get() = requireView().findViewById(R.id.tabs)
    private val vp_recommend: ViewPager get() = requireView().findViewById(R.id.vp_recommend)

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView(view: View) {
        super.initView(view)
        // The status bar is made transparent, and setupToolbar then adds the status bar height as
        // margin and padding so the toolbar content is not covered.
        activity?.let { BarUtils.setStatusBarColor(it, Color.TRANSPARENT) }
        setupToolbar()
        // setupToolbar assigns the lateinit topBannerViewPager that loadBanners writes to. It must
        // run before bindClickListeners, which calls refresh and requestLocation and so can
        // start the loads.
        bindClickListeners()
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // Index 1 of vp_recommend gets extra work on every return to view: with location
        // permission it posts Flag(true) and reloads that page if it is a GoodsFragment.
        val currentItem = vp_recommend.currentItem
        if (currentItem == 1 && PermissionChecker.hasLocationPermissions()) {
            RxBus.getInstance().post(Flag(true))
            val fragment = vp_recommend.getCurrentFragment(childFragmentManager)
            if (fragment is GoodsFragment) {
                fragment.refresh()
            }
        }
    }

    // Uses the stored coordinates and city id when ObjectUtils.isNotEmpty accepts the stored city. Otherwise it falls
    // back to the loadHomeData defaults.
    override fun onRefresh() {
        super.onRefresh()
        val cityInfo = LocationStore.cityInfo
        if (ObjectUtils.isNotEmpty(cityInfo)) {
            val latitude = LocationStore.getLatitude()
            val longitude = LocationStore.getLongitude()
            // ObjectUtils.isNotEmpty is false for null, so the non-null assertion holds on this
            // branch.
            val id = cityInfo!!.id
            loadHomeData(latitude, longitude, id)
        } else {
            // With no usable city the defaults apply: empty latitude and longitude and the fixed
            // city id in loadHomeData's signature.
            loadHomeData()
        }
    }

    /**
     * Only the header image and its background are toggled together, and banner_vertical_home
     * keeps its own visibility.
     */
    private fun setVerticalBannerVisibility(visibility: Int) {
        iv_head_vertical_banner_home.visibility = visibility
        ll_bg_vertical_banner_home.visibility = visibility
    }

    private fun loadBanners(latitude: String?, longitude: String?, cityId: String?) {
        // Null arguments are sent as empty strings, so a city id that was never stored is sent as
        // "".
        HomeRepository.getBanners(latitude.orEmpty(), longitude.orEmpty(), cityId.orEmpty())
                .compose(ObservableTransformers.retryTransformer(this))
                .compose(ObservableTransformers.alertTransformer(this))
                .filter { it.data != null }
                .subscribe {
                    // refreshData replaces the empty page list given to create in setupToolbar.
                    // The carousel's gone state is then set from whether the new list is empty.
                    topBannerViewPager.refreshData(it.data)
                    topBannerViewPager.gone(it.data.isEmpty())
                }
                .also(::addSubscription)
    }

    // Handles a location fix. If the stored city check ObjectUtils.isEmpty holds, this city is taken over
    // directly. Otherwise the user is asked before a different city replaces the stored one.
    private fun loadCity(lat:String?,lon:String?) {
        // Unlike loadBanners, this request uses successOnlyTransformer and has no retry.
        HomeRepository.getCityInfo(lat.orEmpty(), lon.orEmpty())
                .compose(ObservableTransformers.successOnlyTransformer())
                .compose(ObservableTransformers.alertTransformer(this))
                .filter { it.data != null }
                .subscribe {
                    val cityInfo = it.data
                    val locationInfo = LocationStore.cityInfo
                    if (ObjectUtils.isEmpty(locationInfo)) {
                        // Saved first: loadCategoryDetails reads the city from LocationStore.
                        LocationStore.saveCityInfo(cityInfo)
                        loadBanners(latitude = lat, longitude = lon, cityId = cityInfo.id)
                        loadCategoryDetails()
                        setLocationText(cityInfo.cityName)
                    } else {
                        // When the new city has the same name, nothing is asked and only the label
                        // is set.
                        if (locationInfo!!.cityName != cityInfo.cityName) {
                            // On confirmation the new city is saved and EmptyMarker is posted, and
                            // the bus subscriber then reloads every section for it. If the user
                            // declines, the stored city stays.
                            DialogHelper.showLocationDialog(mContext, cityInfo.cityName) { confirmed ->
                                if (confirmed) {
                                    LocationStore.saveCityInfo(cityInfo)
                                    RxBus.getInstance().post(EmptyMarker())
                                }
                            }
                        }
                        // The label shows the stored city straight away, since the dialog answer
                        // comes later. After a confirmation the EmptyMarker handler replaces it
                        // with the new name.
                        setLocationText(locationInfo.cityName)
                    }
                }
                .also(::addSubscription)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated after process death: restart the app from the splash screen.
        if (savedInstanceState != null) {
            // Child fragments restored from the saved state are removed before the app is
            // restarted.
            FragmentUtils.removeAll(childFragmentManager)
            LogUtils.i("onCreate: $savedInstanceState")
            try {
                // Every activity is finished and SplashActivity starts as the root of a new task.
                // Any exception on the way is swallowed.
                ActivityUtils.finishAllActivities(true)
                val intent = Intent(context, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        }

        // This is one bus subscription for the fragment's lifetime, and it dispatches on the
        // event's class. It is registered in onCreate rather than onViewCreated, so it lasts
        // while the views are recreated.
        RxBus.getInstance().toObservable().subscribe({
            // Without a view (before onCreateView, after onDestroyView) the event is skipped.
            view ?: return@subscribe
            // A login or logout shows the home popups and then reloads everything through
            // onRefresh, with the stored city when one is present.
            if (it is LoginOrLogoutEvent) {
                UserRepository.showHomePopups(mContext)
                onRefresh()
            }
            if (it is EmptyMarker) {
                val cityInfo = LocationStore.cityInfo
                val latitude = LocationStore.getLatitude()
                val longitude = LocationStore.getLongitude()
                // Unlike onRefresh, this reload takes the stored coordinates as they are and asks
                // MapLocator for no new fix, even for the tabs.
                loadBanners(latitude, longitude, cityInfo!!.id)
                loadKingKong()
                loadCategoryDetails()
                setLocationText(cityInfo.cityName)
                loadTabs(LocationStore.getLatitude(), LocationStore.getLongitude(), cityInfo.id)
                // refresh() requests the visible goods page from page 1 again.
                updateGoodsFragment(true)
            }
            // This path feeds a fresh location fix into loadCity once permission is granted.
            if (it is PermissionLocationEvent) {
                requestLocation()
            }
            // The target page is chosen by the event's index, with a smooth scroll.
            if (it is SwitchHomeChildViewPagerEvent) {
                vp_recommend.setCurrentItem(it.index, true)
            }
        }, Consumer<Throwable> {
            // RxJava ends a stream after onError, so once an error reaches this handler, later bus
            // events are no longer received.
            it.printStackTrace()
        }).also(::addSubscription)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        view ?: return // Main hides it in its onCreate when its intent names another tab, before Home has a view
        // The vertical strip plays only while the fragment is shown. Hiding stops it, and showing
        // starts it again.
        if (hidden) {
            banner_vertical_home.stopPlay()
        } else {
            banner_vertical_home.startPlay()
        }
    }

    override fun onPause() {
        super.onPause()
        // Both carousels stop moving while paused, and onResume restarts both.
        banner_view_pager.stopLoop()
        banner_vertical_home.stopPlay()
    }

    override fun onResume() {
        super.onResume()
        banner_view_pager.startLoop()
        banner_vertical_home.startPlay()
    }

    private fun loadKingKong() {
        // No retry or alert transformer is applied here. A failed request only hides the icon row
        // through doOnError.
        HomeRepository.getKingKongItems()
                .doOnError {
                    tl_kingkong?.visible(false)
                }
                .subscribe {
                    val data = it.data
                    // The row is shown only for a non-empty list, and setupKingKong rebuilds its
                    // items from the same data.
                    tl_kingkong?.visible(ObjectUtils.isNotEmpty(data))
                    setupKingKong(data)
                }
                .also(::addSubscription)
    }

    /**
     * lat, cit and cityID are not sent with the request. They are passed on through setupTabs to
     * the pager adapter.
     */
    private fun loadTabs(lat:String?,cit:String?,cityID:String?) {
        HomeRepository.getTabs()
                .compose(ObservableTransformers.refreshTransformer(this))
                .compose(ObservableTransformers.alertTransformer(this))
                .filter { it.data != null }
                .subscribe {
                    setupTabs(it,lat,cit, cityID)
                    // The tab strip is hidden when the response holds no tabs.
                    tabs.gone(it.data.isEmpty())
                }
                .also(::addSubscription)
    }

    private fun loadCategoryDetails() {
        // The city id is read from LocationStore at call time, so callers must save a new city
        // before calling this. Without a stored city it is "".
        val cityID = LocationStore.cityInfo?.id ?: ""
        val userInfo = SessionManager.getInstance().getUserInfo()
        // The new-user flag of the current session is sent with the request.
        HomeRepository.getExplosiveRecommendPage(cityID,10,1,userInfo.isNewUser)
            .doOnError { setVerticalBannerVisibility(View.GONE) }
            .subscribe { it ->
                val data = it.data
                // A missing response body hides the strip's header and background, the same as a
                // failed request or an empty list in setVerticalBanner.
                if (data == null) {
                    setVerticalBannerVisibility(View.GONE)
                } else {
                    setVerticalBanner(data)
                }
            }.also(::addSubscription)
    }

    fun bindClickListeners() {
        // Search and city choice are routed by relative path through UrlRouter.
        tv_search.setOnClickListener { UrlRouter.handleRelativeUrl(mContext, "/searchList") }
        tv_location.setOnClickListener { UrlRouter.handleRelativeUrl(mContext, "/cityIndex") }
        // For a logged-in user the follow status is fetched first. A result of 0 opens
        // ContactServiceDialog, and any other value routes to "/user/kefu". Without a login the
        // login link is opened.
        kefu.setOnClickListener {
            if (SessionManager.getInstance().isLoggedIn()) {
                UserRepository.getFollowWeChatSubscribe()
                    .subscribe {
                        if (it == 0) {
                            ContactServiceDialog(mContext).show()
                        } else {
                            navigateTo("/user/kefu")
                        }
                    }
                    .also(::addSubscription)
            } else {
                UrlRouter.handleUrl(mContext,"wkhippy://login")
            }
        }
        // Two load passes can follow: refresh loads with the stored or default city, and
        // requestLocation may later change the city through loadCity.
        refresh()
        if (PermissionChecker.hasLocationPermissions()) {
            requestLocation()
        }
    }

    fun setupToolbar() {
        // The toolbar gets a top margin equal to the status bar height so it starts below the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(toolbar)
        toolbar_content.setPaddingTop(BarUtils.getStatusBarHeight())
        // appbar_content is padded by the measured height of toolbar_content, which already
        // includes the status bar padding set just above.
        appbar_content.setPaddingTop(SizeUtils.getMeasuredHeight(toolbar_content))
        // The toolbar height is the measured content height minus the status bar. For example, 80
        // px measured and a 24 px status bar give 56 px.
        toolbar.setHeight(SizeUtils.getMeasuredHeight(toolbar_content) - BarUtils.getStatusBarHeight())

        val banners = ArrayList<Banner>()
        // This assigns the lateinit reference. loadBanners fails if it runs before this line.
        topBannerViewPager = banner_view_pager as BannerViewPager<Banner, BannerViewHolder>
        // These calls configure the indicator style, slider gap, auto-scroll interval, colors and
        // margin before the adapter is set and create is called.
        topBannerViewPager.setIndicatorStyle(0)
        topBannerViewPager.setIndicatorSliderGap(8)
        topBannerViewPager.setInterval(4000)
        // Unselected sliders are half-transparent white and the selected one is opaque white.
        topBannerViewPager.setIndicatorSliderColor(Color.parseColor("#80FFFFFF"), Color.parseColor("#FFFFFF"))
        topBannerViewPager.setIndicatorMargin(8, 0, 0, SizeUtils.dp2px(8.0f))
        topBannerViewPager.setAdapter(bannerAdapter)
        // The carousel is created with an empty list, and pages appear only when loadBanners calls
        // refreshData.
        topBannerViewPager.create(banners)

        // The fixed name is shown when there is no stored city or ObjectUtils.isNotEmpty rejects it.
        LocationStore.cityInfo
            .takeIf { ObjectUtils.isNotEmpty(it) }
            ?.also { setLocationText(it.cityName) }
            ?: setLocationText("北京")
    }

    /**
     * The GoodsFragment on the visible page reloads, and any other fragment type is left alone.
     */
    private fun updateGoodsFragment(forceRefresh: Boolean) {
        try {
            // Any exception thrown while looking up the current child fragment is swallowed, so
            // the call then does nothing.
            val fragment = vp_recommend.getCurrentFragment(childFragmentManager)
            if (fragment is GoodsFragment) {
                fragment.refresh()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The fix is saved before loadCity so that later reads of LocationStore coordinates see it.
     */
    private fun requestLocation() {
        MapLocator.requestLocation(mContext) { latitude, longitude ->
            LocationStore.saveLocation(latitude, longitude)
            loadCity(latitude,longitude)
        }
    }

    private fun setLocationText(city: String) {
        // Names longer than four characters are cut to their first four plus "...". A
        // six-character name shows as four characters and "...", while a four-character name is
        // shown as it is.
        val areaStr: String = if (city.length > 4) {
            city.substring(0, 4) + "..."
        } else {
            city
        }

        tv_location.text = areaStr
    }

    /**
     * Tab selections are tracked with the tab's name and position. The index is looked up in
     * tabs.data, so it must lie within that list.
     */
    class TabSelectListener(private val tabs: ApiResponse<List<Tab>>) : CommonNavigator.OnTabSelectListener {

        override fun onTabSelected(index: Int) {
            // The rank is sent as the index in string form, so the first tab sends "0".
            TrackEvent.Builder("xfk_ClickFeedModule")
                    .addString("tab_var", tabs.data[index].tabName)
                    .addString("rank", "$index")
                    .build()
                    .trackSensors()

        }
    }

    /**
     * Each call replaces the item spacing, click listener and data of the icon layout with ones
     * built for the given list.
     */
    private fun setupKingKong(it: List<KingKongItem>) {
        val adapterFactory = KingKongAdapterFactory(it)
        // There is one line of five columns, paged, with a 40 dp by 4 dp scroll bar whose radius
        // is half its height, giving round ends, placed 6 dp below the items.
        val spacing = ItemSpacing.Builder()
                .setLines(1)
                .setColumns(5)
                .setPagingMode(true)
                .setScrollBarWidth(SizeUtils.dp2px(40.0f))
                .setScrollBarHeight(SizeUtils.dp2px(4.0f))
                .setScrollBarRadius(SizeUtils.dp2px(4.0f) / 2.0f)
                .setScrollBarTopMargin(SizeUtils.dp2px(6.0f))
                .build()
        val kingKongLayout = tl_kingkong as TransformersLayout<KingKongItem>
        kingKongLayout.setItemSpacing(spacing)
        kingKongLayout.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The click is tracked before the link is opened. The non-null assertion throws if
                // the list holds null at that position.
                KingKongTracker.trackClick(it[position]!!, position = position)
                // cityId stays an empty string when no stored city passes ObjectUtils.isNotEmpty.
                var cityId = ""
                val cityInfo = LocationStore.cityInfo
                if (ObjectUtils.isNotEmpty(cityInfo)) {
                    cityId = cityInfo!!.id
                }
                // With permission, a new fix is taken and saved, then the item's appUrl is opened
                // with latitude, longitude, cityId and type appended as "&name=value" pairs.
                if (PermissionChecker.hasLocationPermissions()) {
                    MapLocator.requestLocation(mContext) { latitude, longitude ->
                        LocationStore.saveLocation(latitude, longitude)
                        UrlRouter.handleUrl(mContext, "${it[position]?.appUrl}&latitude=${latitude}&longitude=${longitude}&cityId=${cityId}&type=${it[position]?.type!!}")
                    }
                } else {
                    // Without permission the same pairs are appended with empty latitude and
                    // longitude, giving for example "&latitude=&longitude=&cityId=...".
                    UrlRouter.handleUrl(mContext, "${it[position]?.appUrl}&latitude=${""}&longitude=${""}&cityId=${cityId}&type=${it[position]?.type!!}")
                }

                // This tracking runs on every click, with or without location permission.
                TrackEvent.Builder("xfk_kingClick")
                        .addString("kingName", it[position]?.name)
                        .addInt("kingPosition", position)
                        .build().trackSensors()
            }
        })

        // The factory gets the same list the click listener indexes into, so the positions match.
        kingKongLayout.setData(it, adapterFactory)
    }


    /**
     * c is the tab response. lat, cit and cityID come unchanged from loadTabs and go to
     * TabPagerAdapter.
     */
    private fun setupTabs(c: ApiResponse<List<Tab>>, lat:String?,cit:String?,cityID:String?) {
        val context = context
        val commonNavigator = CommonNavigator(context)
        // In adjust mode the tab titles share the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // A null data list gives no tabs.
                return c.data?.size ?: 0
            }

            override fun createIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                indicator.xOffset = SizeUtils.dp2px(15.0f).toFloat()
                indicator.lineHeight = SizeUtils.dp2px(4.0f).toFloat()
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(Color.parseColor("#E9590E"))
                return indicator
            }

            override fun createTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)

                // Titles are bold and 16 sp, shifting from grey to orange and scaling as they
                // become selected.
                colorTransitionPagerTitleView.text = c.data[index].tabName
                colorTransitionPagerTitleView.typeface = Typeface.DEFAULT_BOLD
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#333333")
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#E9590E")
                // Tapping a title moves the pager to that index, and ViewPagerHelper syncs the
                // strip back.
                colorTransitionPagerTitleView.setOnClickListener {
                    vp_recommend.setCurrentItem(index)
                }
                return colorTransitionPagerTitleView
            }
        }
        tabs.navigator = commonNavigator

        // Selections are reported to TabSelectListener with the same response, so its index
        // matches the tab list.
        commonNavigator.setOnTabSelectListener(TabSelectListener(c))

        // A divider drawable with 10 dp padding is drawn only between titles, not at the ends.
        commonNavigator.titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        commonNavigator.titleContainer.dividerPadding = SizeUtils.dp2px(10.0f)
        commonNavigator.titleContainer.dividerDrawable = resources.getDrawable(R.drawable.divider_feed_tab, null)
        val cityInfo = LocationStore.cityInfo
        // A stored city supplies its code, not its id. Without one, the cityID argument is used
        // instead.
        val adCode = if (ObjectUtils.isNotEmpty(cityInfo)) {
            cityInfo!!.code
        } else {
            cityID
        }

        // The pager gets one page per tab, built from the tab list, the given coordinates and
        // adCode.
        val adapter = TabPagerAdapter(childFragmentManager, c.data, lat, cit, adCode)
        vp_recommend.adapter = adapter

        // ViewPagerHelper.bind links the strip to the pager so that paging moves the indicator.
        ViewPagerHelper.bind(tabs, vp_recommend)
    }

    private fun setVerticalBanner(resp: CategoryTabDetailsResp) {
        // A null or empty list hides the header and background and leaves the banner as it was.
        val categoryTabs = resp.list
        if (categoryTabs == null || categoryTabs.isEmpty()) {
            setVerticalBannerVisibility(View.GONE)
        } else {
            // The adapter, indicator, interval and start item are reset on every load before
            // playing starts.
            setVerticalBannerVisibility(View.VISIBLE)
            banner_vertical_home.setAdapter(CategoryTabAdapter(categoryTabs))
            banner_vertical_home.setIndicator(CircleIndicator(mContext), false)
            banner_vertical_home.setInterval(3000)
            banner_vertical_home.isAutoPlay = false
            banner_vertical_home.currentItem = 1
            banner_vertical_home.startPlay()
            // A type of 1 picks the "new" style, and any other value, null included, picks the
            // "hot" style.
            setVerticalBannerStyle(resp.type == 1)
        }
    }

    /**
     * When i is true, the "new" drawables are used, the header does nothing when tapped, and each
     * item opens its own goods detail page. When false, the "hot" drawables are used and both the
     * header and every item open the same category link.
     */
    fun setVerticalBannerStyle(i: Boolean) {
        if (i) {
            iv_head_vertical_banner_home.setImageResource(R.drawable.head_vertical_banner_new)
            ll_bg_vertical_banner_home.background = resources.getDrawable(R.drawable.bg_vertical_banner_new, null)
            iv_head_vertical_banner_home.setOnClickListener(null)
            banner_vertical_home.setOnItemClickListener(object : OnBannerItemClickListener<Any> {
                override fun onItemClick(data: Any?, position: Int) {
                    // Item data is cast to CategoryTabDetail, so any other type throws
                    // ClassCastException.
                    val categoryTab = data as CategoryTabDetail
                    val url = "/goodsDetail?id=${categoryTab.goodsId}&shopId=${categoryTab.shopId}"
                    UrlRouter.handleRelativeUrl(mContext, url)

                    TrackEvent.Builder("xfk_directClick")
                            .addString("direct_name", "新人专享")
                            .addInt("direct_rank", position)
                            .build()
                            .trackSensors()
                }
            })
        } else {
            iv_head_vertical_banner_home.setImageResource(R.drawable.head_vertical_banner_hot)
            ll_bg_vertical_banner_home.background = resources.getDrawable(R.drawable.bg_vertical_banner_hot, null)
            // Both the header and the items open the same fixed category link, with categoryId=0.
            iv_head_vertical_banner_home.setOnClickListener {
                val url = "wkxfk://pub/category?categoryId=0"
                UrlRouter.handleUrl(mContext, url)
            }
            banner_vertical_home.setOnItemClickListener(object : OnBannerItemClickListener<Any> {
                override fun onItemClick(data: Any?, position: Int) {
                    val url = "wkxfk://pub/category?categoryId=0"
                    UrlRouter.handleUrl(mContext, url)

                    TrackEvent.Builder("xfk_directClick")
                            .addString("direct_name", "爆品推荐")
                            .addInt("direct_rank", position)
                            .build()
                            .trackSensors()
                }
            })
        }
    }

    /**
     * Every item uses the item_kingkong layout and view type 0, and itemCount follows the list
     * size.
     */
    class KingKongAdapterFactory(private val list: List<KingKongItem>) : ItemProvider<KingKongItem> {
        override val itemCount: Int
            get() = list.size

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_kingkong
        }

        /**
         * Because there is a single view type, getLayoutId and createViewHolder ignore viewType.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun createViewHolder(view: View, viewType: Int): ItemViewHolder<KingKongItem> {
            return KingKongViewHolder(view)
        }


        class KingKongViewHolder(view: View) : ItemViewHolder<KingKongItem>(view) {
            /**
             * These are extension properties on View, so each access looks up the child inside
             * itemView again.
             */
            private val View.tv_name: TextView get() = findViewById(R.id.tv_name)
            private val View.iv: ImageView get() = findViewById(R.id.iv)
            private val View.iv_pop: ImageView get() = findViewById(R.id.iv_pop)

            override fun bind(ctx: Context, data: KingKongItem?, position: Int) {
                // With null data, the name is set to null and null image URLs are handed to
                // ImageLoader.
                itemView.tv_name.text = data?.name
                ImageLoader.loadImageWithPlaceholder(data?.picUrl, itemView.iv, R.drawable.ic_holder_kingkong, R.drawable.ic_holder_kingkong)
                ImageLoader.loadImage(data?.popPicUrl, itemView.iv_pop)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The icon row, carousel and vertical strip load at once. The tabs load either after a new
     * location fix, when permission is held, or with the passed values.
     */
    fun loadHomeData(latitude: String? = "", longitude: String? = "", cityId: String? = "110100") {
        loadKingKong()
        loadBanners(latitude, longitude, cityId)
        loadCategoryDetails()
        if (PermissionChecker.hasLocationPermissions()) {
            MapLocator.requestLocation(mContext) { lat, cit ->
                LocationStore.saveLocation(lat, cit)
                // The fix's coordinates replace the latitude and longitude only for the tabs. The
                // banners were already requested with the passed values, and cityId is kept.
                loadTabs(lat,cit,cityId)
            }
        } else {
            // Without permission, the tabs use the same coordinates the banners got, which are
            // empty strings with the defaults.
            loadTabs(latitude,longitude,cityId)
        }
    }
}
