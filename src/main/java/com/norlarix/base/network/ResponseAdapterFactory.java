package com.norlarix.base.network;

import f.f.b.a0.c;
import f.f.b.f_2;
import f.f.b.l_2;
import f.f.b.o;
import f.f.b.q;
import f.f.b.v;
import f.f.b.w;
import f.f.b.z.a;

import java.io.IOException;

/**
 * Adapters from this factory read each value into an l_2 first, so it can be looked at or replaced
 * before it is passed to delegate.
 */
public class ResponseAdapterFactory implements w {
    public static ResponseAdapterFactory newInstance() {
        return new ResponseAdapterFactory();
    }

    @Override
    public <T> v<T> a(final f_2 gson, a<T> type) {
        final v<T> delegate = gson.p(this, type);
        final v<l_2> elementAdapter = gson.o(l_2.class);
        return new v<T>() {
            @Override
            public void e(c out, T value) throws IOException {
                delegate.e(out, value);
            }

            @Override
            public T c(f.f.b.a0.a in) throws IOException {
                l_2 element = elementAdapter.c(in);
                if (element.g()) {
                    o jsonObject = element.b();
                    if (jsonObject.l("code")){
                        l_2 codeJe = jsonObject.k("code");
                        codeJe.d();
                    }
                } else if (element.f()) {
                    // When element.f() holds, delegate gets a q built from an empty string instead
                    // of the element that was read.
                    element = new q("");
                }
                return delegate.a(element);
            }
        }.b();
    }
}
