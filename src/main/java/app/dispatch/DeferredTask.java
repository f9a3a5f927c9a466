/*
 * Runs one of three deferred jobs chosen by kind, which each constructor fixes: kind 0 writes a
 * named entry to a Volley request's event log and finishes it, kind 1 runs a task and reschedules
 * itself so the task repeats, and kind 2 hands a stored task and delay to its owner. run() casts
 * the untyped owner and task fields back to the types the matching constructor took.
 */
package app.dispatch;

import com.android.volley.Request;

import com.google.android.gms.internal.measurement.M5_2;
import com.google.android.gms.internal.measurement.S5_2;
import com.google.android.gms.measurement.internal.I0_2;
import com.google.android.gms.measurement.internal.R0_2;
import com.google.android.gms.measurement.internal.U0_2;
import com.google.android.gms.measurement.internal.b1_2;
import com.google.android.gms.measurement.internal.j0_2;
import com.google.common.util.concurrent.M_2;
import com.google.common.util.concurrent.c0_2;
import com.google.common.util.concurrent.e0_2;
import com.google.common.util.concurrent.g0_2;
import com.google.common.util.concurrent.m0_2;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DeferredTask implements Runnable {

    /**
     * Public and mutable, so kind 0 callers set it after construction. Kind 1 hands it to the
     * scheduler with TimeUnit.MINUTES, so there a value of 5 means five minutes.
     */
    public long delayMillis;
    public Object owner, task;
    public final int kind;

    /**
     * Leaves owner, task and delayMillis unset; callers must store a Request in owner and a String
     * in task before run, or the casts fail.
     */
    public DeferredTask() {
        this.kind = 0;
    }

    public DeferredTask(S5_2 source, M5_2 task, c0_2 owner, long delayMillis) {
        this.kind = 1;
        TimeUnit unit = TimeUnit.MINUTES;
        this.task = task;
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    public DeferredTask(U0_2 owner, R0_2 task, long delayMillis) {
        this.kind = 2;
        this.task = task;
        this.delayMillis = delayMillis;
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Request mRequest = (Request) owner;
                EventLog eventLog = mRequest.d;
                String name = (String) task;
                eventLog.add(delayMillis, name);
                mRequest.d.finish(mRequest.toString());
                break;
            }
            case 1: {
                ((M5_2) task).run();
                // Schedule this runnable again after the delay.
                long delayMS = delayMillis;
                TimeUnit unit = TimeUnit.MINUTES;
                g0_2 executor = (g0_2) owner;
                m0_2 futureTask = new m0_2(Executors.callable(this, null));
                ScheduledFuture future = executor.e.schedule(futureTask, delayMS, unit);
                e0_2 scheduled = new e0_2(futureTask, future);
                scheduled.e(new M5_2(scheduled, 1), M_2.INSTANCE);
                break;
            }
            // Only kind 2 reaches here, since kind is final and the constructors set it to 0, 1 or
            // 2.
            default: {
                U0_2 delegate5 = (U0_2) this.owner;
                delegate5.v((R0_2) this.task, false, this.delayMillis);
                delegate5.h = null;
                b1_2 appInstanceIdFetcher = ((j0_2) delegate5.d).o();
                appInstanceIdFetcher.m();
                appInstanceIdFetcher.n();
                appInstanceIdFetcher.A(new I0_2(appInstanceIdFetcher, null));
            }
        }
    }
}
