/*
 * Provides a shared fragment base that inflates a subclass layout, runs initView and then initData
 * once the view exists, and reports lifecycle and visibility to several analytics agents. Each
 * lifecycle override wraps its super call in begin and end tracing calls, so the traced span
 * covers the framework work. onFragmentVisible is raised both from onResume and when the fragment
 * is unhidden. Hidden changes reach child fragments first. RxJava subscriptions are collected
 * lazily and disposed in onDestroyView, which ties them to the view rather than the fragment.
 */
package com.norlarix.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import app.util.StatusBarUtils
import app.base.mvp.BaseView
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@NBSInstrumented
open class BaseFragment : Fragment(), BaseView {
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so postTask runs
     * tasks on that thread.
     */
    private val handler: Handler = Handler()

    private var rootView: View? = null
    /**
     * Set in onAttach; reading it or mContext before attachment throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var attachedContext: Context

    private var subscriptions: CompositeDisposable? = null

    fun postTask(task: Runnable) {
        handler.post(task)
    }

    /**
     * After unsubscribe the next call builds a new container, so subscriptions made for a
     * recreated view are disposed together with that view.
     */
    fun addSubscription(subscription: Disposable) {
        if (subscriptions == null) {
            subscriptions = CompositeDisposable()
        }
        subscriptions!!.add(subscription)
    }

    fun unsubscribe() {
        if (subscriptions != null) {
            subscriptions!!.dispose()
            subscriptions = null
        }
    }

    override fun getView(): View? {
        return rootView ?: super.getView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.norlarix.base.BaseFragment", container)
        val layoutId = getLayoutId()
        // A positive id is inflated without attaching to container, which leaves adding it to the
        // fragment manager; the end trace call runs on both return paths.
        if (layoutId > 0) {
            val view = inflater.inflate(layoutId, container, false)
            NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.norlarix.base.BaseFragment")
            return view
        }
        val view = super.onCreateView(
            inflater, container, savedInstanceState
        )
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.norlarix.base.BaseFragment")
        return view
    }

    open fun getLayoutId(): Int {
        return 0
    }

    /**
     * Overrides must call super for initData to keep running.
     */
    open fun initView(view: View) {
        initData()
    }

    /** 初始化数据 */
    open fun initData() {}

    val mContext: Context
        get() = attachedContext

    fun navigateTo(path: String) {
        ARouter.getInstance().build(path).navigation()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Child fragments learn of the change before this fragment raises onFragmentVisible.
        for (f in childFragmentManager.fragments) {
            f.onHiddenChanged(hidden)
        }
        if (!hidden) {
            // onFragmentVisible fires here and in onResume, so a fragment that is resumed and
            // later unhidden receives it twice.
            onFragmentVisible()
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(
            this, hidden
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(javaClass.name, "com.norlarix.base.BaseFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.norlarix.base.BaseFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
        // Paired with onPageStart in onResume, so each visit is counted as one page span.
        MobclickAgent.onPageEnd(javaClass.name)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.norlarix.base.BaseFragment")
        super.onResume()
        MobclickAgent.onPageStart(javaClass.name)
        onFragmentVisible()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd("com.norlarix.base.BaseFragment")
    }

    open fun onFragmentVisible() {

    }

    override fun showAlert(str: String?) {
        showToast(str)
    }
    override fun showToast(str: String?) {
        ToastUtils.showShort(str)
    }

    /** A plain fragment has no refresh indicator of its own: the hosting BaseActivity's progress dialog stands for it. */
    override fun showRefresh(refresh: Boolean) {
        (activity as? BaseActivity)?.showRefresh(refresh)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtils.setStatusBarDark(activity)
        this.initView(view)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Disposal happens before super so that no subscription outlives the view it updates.
        unsubscribe()
        super.onDestroyView()
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
