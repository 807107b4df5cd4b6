/*
 * Periodic task that re-arms itself. Each run of a() first schedules the next run after a_6
 * milliseconds. Only when several core flags and two util checks all agree does it call
 * b_2.a().g(), set F to 100 and call j() on the g_2 instance. The constructor's default period is
 * 604800000 ms (seven days), and k() pushes the next run back out to that.
 */
package com.igexin.push.g.b;

import com.igexin.push.config.m;
import com.igexin.push.e.b_2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时轮询任务
 */
public class e_2 extends h_2 {

    private long a_6 = m.H;
    private AtomicBoolean b_4 = new AtomicBoolean(false);

    public e_2() {
        super(604800000L);
        o = true;
    }

    private void a(long time) {
        a(time, TimeUnit.MILLISECONDS);
    }

    public static e_2 i() {
        return f_2.a();
    }

    @Override
    public void a() {
        // Re-arming comes before the checks, so the task keeps its period even when the condition
        // below fails.
        a(a_6, TimeUnit.MILLISECONDS);
        boolean a2 = com.igexin.push.util.a.a(System.currentTimeMillis());
        if (!com.igexin.push.core.f_2.l && com.igexin.push.core.f_2.h && com.igexin.push.core.f_2.i
                && com.igexin.push.core.f_2.j && !a2 && com.igexin.push.util.a.b()) {
            com.igexin.b.a.c.b.a("PollingTimerTask|run = true");
            b_2.a().g();
            com.igexin.push.core.f_2.F = 100L;
            g_2.i().j();
        }
    }

    @Override
    public int b() {
        return 20160629;
    }

    public void j() {
        // After the first call the flag skips registration, so later j() calls only reset the
        // delay.
        if (!b_4.get()) {
            com.igexin.b.a.b.c.b().a(this, false, true);
            b_4.set(true);
        }
        a(a_6);
    }

    public void k() {
        a(604800000L, TimeUnit.MILLISECONDS);
    }
}
