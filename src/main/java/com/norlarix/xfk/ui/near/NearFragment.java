/*
 * Fragment for route tab/nearFood that, on each PermissionLocationEvent from RxBus, sends a fixed
 * string on a channel named message over the delegate's DartExecutor. It keeps its own view cache
 * in viewCache2, and because it overrides the lookup and clearing methods, the base class's calls
 * also go through that map.
 */
package com.norlarix.xfk.ui.near;

import android.view.View;

import com.norlarix.base.rxbus.RxBus;
import com.norlarix.xfk.flutter.BaseFlutterFragment;
import com.norlarix.xfk.model.PermissionLocationEvent;

import g.a.c.b.a;
import g.a.d.a.c;
import g.a.d.a.o;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;

public final class NearFragment extends BaseFlutterFragment {

    @Override
    public String getInitialRoute() {
        return "tab/nearFood";
    }
    @Override
    public void initView() {
        super.initView();

        // 收到定位权限事件后通知Flutter端
        addDisposable(RxBus.getDefault().toObservable(PermissionLocationEvent.class).c(new g.c.s.e_2<PermissionLocationEvent>() {
            @Override
            public final void a(PermissionLocationEvent event) {
                a delegate = getFlutterDelegate();
                DartExecutor executor;
                c messageChannel;
                if(delegate != null && (executor = delegate.e()) != null && (messageChannel = executor.a()) != null){
                    String jsonInfo = "权限成功";
                    (new g.a.d.a.b<>(messageChannel, "message", o.b)).a(jsonInfo);
                }
            }
        }));


    }

    public HashMap viewCache2;

    @Override
    public View getCachedView(int k) {
        HashMap hashMap = this.viewCache2;
        if (hashMap == null) {
            this.viewCache2 = new HashMap();
        }
        hashMap = this.viewCache2;
        View view = (View)hashMap.get(k);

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
        HashMap hashMap = this.viewCache2;
        if (hashMap != null)
            hashMap.clear();
    }

    /**
     * super.onDestroyView already clears viewCache2 through the overridden clearViewCache, so the
     * second clear here finds an empty map.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
