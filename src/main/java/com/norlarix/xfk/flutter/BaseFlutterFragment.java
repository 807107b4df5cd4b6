/*
 * Hosts a FlutterView in the fragment's layout and carries an object of type a through the
 * fragment lifecycle. onCreate builds it from the host context, passes getInitialRoute() to the
 * object from i() and then calls the DartExecutor from e(), all before the superclass runs.
 * initView hands it to the FlutterView and registers a NativeBridgePlugin, and pause, resume and
 * stop forward to the object from g(). Views are found by id once and kept in a map until the view
 * is destroyed.
 */
package com.norlarix.xfk.flutter;

import android.os.Bundle;
import android.view.View;

import com.norlarix.base.BaseFragment;
import com.norlarix.xfk.R;
import com.norlarix.xfk.flutter.plugin.NativeBridgePlugin;

import g.a.c.b.a;
import g.a.c.b.g.b;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;

public class BaseFlutterFragment extends BaseFragment {

    /**
     * The route is passed to the delegate in onCreate; subclasses override it, as NearFragment
     * returns tab/nearFood.
     */
    public String getInitialRoute() {
        return "/";
    }

    public a flutterDelegate;

    public HashMap viewCache;
    /**
     * Returns null while getView() is null, before the view exists or after it is gone. Results
     * are kept by boxed id, and a null from findViewById is stored too, so that id is looked up
     * again on the next call.
     */
    public View getCachedView(int k) {
        HashMap hashMap = this.viewCache;
        if (hashMap == null) {
            this.viewCache = new HashMap();
        }
        hashMap = this.viewCache;
        View view = (View)hashMap.get(k);

        // 缓存已查找过的View
        if (view == null) {
            view = this.getView();
            if (view == null)
                return null;
            view = view.findViewById(k);
            hashMap.put(k,view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null)
            hashMap.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.flutter_fragment_container;
    }

    @Override
    public void initView() {
        super.initView();
        a delegate = flutterDelegate;
        // 将FlutterView绑定到引擎
        FlutterView flutterView;
        // Each step does nothing if the delegate is null or the layout has no R.id.flutterView.
        if(delegate != null && (flutterView = (FlutterView) getCachedView(R.id.flutterView)) != null){
            flutterView.a(delegate);
        }
        a delegate2 = flutterDelegate;
        // 注册原生插件
        b stateChangeClass;
        if(delegate2 != null && (stateChangeClass = delegate2.l()) != null){
            stateChangeClass.a(new NativeBridgePlugin(getHostContext()));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Assigned before super.onCreate so later callbacks find a delegate; the route is passed
        // before the DartExecutor call that follows.
        flutterDelegate = new a(this.getHostContext());
        a delegate = flutterDelegate;
        if(delegate != null){
            g.a.c.b.i.e_2 channel = delegate.i();
            if(channel != null){
                channel.a(getInitialRoute());
            }
        }
        a flutterDelegate = this.flutterDelegate;
        if(flutterDelegate != null){
            DartExecutor dartExecutor = flutterDelegate.e();
            if(dartExecutor != null){
                dartExecutor.a(DartExecutor.b.a());
            }
        }
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        FlutterView flutterView;
        // Looked up before super.onDestroyView, while getView() still returns the hierarchy; the
        // cache is cleared afterwards so no view from the destroyed hierarchy is returned later.
        if((flutterView = (FlutterView)this.getCachedView(R.id.flutterView)) != null){
            flutterView.a();
        }
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        a delegate;
        g.a.c.b.i.c stateChangeClass;

        // Pause, resume and stop call b, d and c on the object from g(); each call is skipped when
        // the delegate or that object is null.
        if((delegate = this.flutterDelegate) != null && (stateChangeClass = delegate.g()) != null){
            stateChangeClass.b();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        a delegate;
        g.a.c.b.i.c stateChangeClass;

        if((delegate = this.flutterDelegate) != null && (stateChangeClass = delegate.g()) != null){
            stateChangeClass.d();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        a delegate;
        g.a.c.b.i.c stateChangeClass;

        if((delegate = this.flutterDelegate) != null && (stateChangeClass = delegate.g()) != null){
            stateChangeClass.c();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    public final a getFlutterDelegate() {
        return flutterDelegate;
    }
}
