/*
 * Loads pages of goods for one home tab into a multi-type list. onCreate copies the fragment
 * arguments into fields. requestPage combines those fields with location-store and session state
 * to call the repository, drops responses whose data is null and emits the goods list. The loading
 * view offers a button that posts an event to switch the home pager to its first page, and the
 * error view retries through refresh(). Pull-to-refresh is disabled, and the list loads by itself
 * only while it is still empty.
 */
package com.norlarix.xfk.ui.home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.DataList
import app.adapter.multitype.MultiTypeAdapter
import app.event.RxBus
import app.base.http.ApiResponse
import app.session.SessionManager
import app.home.data.HomeRepository
import app.core.main.databinding.LayoutErrorBinding
import app.core.main.databinding.LayoutFooterBinding
import app.core.main.databinding.ViewEmptyBinding
import app.link.UrlRouter
import app.home.adapter.GoodsItemDelegate
import app.core.LocationStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.norlarix.base.BaseLoadFragment
import com.norlarix.base.widget.SuperRecyclerView
import com.norlarix.xfk.model.GoodsItem
import com.norlarix.xfk.model.GoodsResp
import com.norlarix.xfk.model.SwitchHomeChildViewPagerEvent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

@Route(path = "/goods/fragment")
class GoodsFragment : BaseLoadFragment<Any>() {
    var mpUrl = ""
    var tabOrder = ""
    var goodsType = ""
    var latitude = ""
    var longitude = ""
    var cityId = ""
    var sortOrder = "0"
    var tabName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are copied before super.onCreate, so the fields are filled for anything the
        // base class does during creation. A missing key keeps the field's default.
        tabOrder = arguments?.getString("tabOrder") ?: tabOrder
        goodsType = arguments?.getString("goodsType") ?: goodsType
        latitude = arguments?.getString("latitude") ?: latitude
        longitude = arguments?.getString("longitude") ?: longitude
        cityId = arguments?.getString("cityId") ?: cityId
        mpUrl = arguments?.getString("mpUrl") ?: mpUrl
        tabName = arguments?.getString("tabName") ?: tabName
        super.onCreate(savedInstanceState)
    }

    override fun createAdapter(): DataList<Any> {
        val multiTypeAdapter = MultiTypeAdapter()
        // Only GoodsItem rows are registered, so any other element type in a page has no delegate.
        // The tab name is handed to every row delegate.
        multiTypeAdapter.register(GoodsItem::class.java, GoodsItemDelegate(tabName))
        return multiTypeAdapter
    }

    override fun createLoadingView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = ViewEmptyBinding.inflate(inflater, container, false)
        binding.button.setOnClickListener(SwitchHomeClickListener)
        return binding.root
    }

    override fun createErrorView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = LayoutErrorBinding.inflate(inflater, container, false)
        binding.content.setOnClickListener(
                View.OnClickListener { refresh() }
        )

        return binding.root
    }

    override fun onRecyclerViewCreated(recyclerView: SuperRecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        // The 5dp top padding, with clipToPadding off, leaves a gap above the first item while
        // still letting rows scroll through that area.
        recyclerView.setPadding(0, SizeUtils.dp2px(5.0f), 0, 0)
        recyclerView.clipToPadding = false
        recyclerView.setFooterText("")
        // The default footer text is blanked and replaced by a footer whose image opens the
        // relative route "/businessLicense".
        recyclerView.setFooterView(LayoutFooterBinding.inflate(LayoutInflater.from(attachedContext), recyclerView, false).apply {
            image.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    UrlRouter.handleRelativeUrl(attachedContext, "/businessLicense")
                }
            })
        }.root)
    }

    override fun requestPage(page: Int): Observable<List<Any>> {
        val info = LocationStore.cityInfo
        // A non-empty city from LocationStore overwrites the cityId field on every page request.
        if (ObjectUtils.isNotEmpty(info)) {
            cityId = info!!.code
            info.isOpen.toString()
        }

        //同城频道没有拿到经纬度时使用默认值
        if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude) && mpUrl == "/api/goods/homePageLocalLife") {
            latitude = "1"
            longitude = "1"
        }
        // For mpUrl, goodsType and cityId, the fragment argument wins over the field, so the
        // LocationStore city is used only when no "cityId" argument was given. Latitude and
        // longitude always come from the fields. sortOrder is never changed here, so it stays "0".
        return HomeRepository.getGoods(
                arguments?.getString("mpUrl") ?: mpUrl,
                page,
                arguments?.getString("goodsType") ?: goodsType,
                latitude,
                longitude,
                arguments?.getString("cityId") ?: cityId,
                SessionManager.getInstance().token,
                sortOrder,
                SessionManager.getInstance().getUserInfo().isNewUser
        )
                .filter(NonNullResponseFilter)
                .flatMap(ResponseToListMapper)
    }

    /**
     * A response with null data emits nothing for that page, rather than an empty list.
     */
    object NonNullResponseFilter : Predicate<ApiResponse<GoodsResp>> {
        override fun test(it: ApiResponse<GoodsResp>): Boolean {
            return it.data != null
        }
    }

    /**
     * Wraps the page's list as a single emission, so each response becomes one List<Any> for the
     * base loader.
     */
    object ResponseToListMapper : Function<ApiResponse<GoodsResp>, ObservableSource<out List<Any>>> {
        override fun apply(it: ApiResponse<GoodsResp>): ObservableSource<out List<Any>> {
            return Observable.just(it.data.list)
        }
    }

    override fun isLoadOnCreate(): Boolean {
        // 只有初始化时为空的情况需要直接刷新，
        // 其他二次进入不要自动刷新
        return !data.isNotEmpty()
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * Posts SwitchHomeChildViewPagerEvent(0) on the global RxBus. As an object, the same listener
     * instance serves every fragment.
     */
    object SwitchHomeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            RxBus.getInstance().post(SwitchHomeChildViewPagerEvent(0))
        }
    }
}
