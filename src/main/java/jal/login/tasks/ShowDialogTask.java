/*
 * Runnable with a single branch that checks a set of futures. If the first object is done, the
 * listener is called with the third object. Otherwise, if the fourth future is cancelled and
 * P_2._access$400 holds for the fifth object, the first is cancelled without interrupting it. All
 * fields are typed as Object and cast when run, so each constructor argument must have the type
 * its position expects.
 */
package jal.login.tasks;

import app.http.AppCookie;
import app.http.RiskOtpFragment;
import app.http.ServiceOtpFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.P_2;
import com.google.common.util.concurrent.j0_2;
import com.google.common.util.concurrent.m0_2;
import com.google.common.util.concurrent.s_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;

/**
 * Runs the future check at the end (the service/risk OTP screens, kinds 0 and 1, moved to
 * OtpFragmentTask). The Object fields are cast per kind, so their
 * runtime types must match.
 */
public final class ShowDialogTask implements Runnable
{
    public final int kind;
    public final Object activity;
    public final Object mailAddress;
    public final Object phoneNumber;
    public final Object errorMessage;
    public final Object cookies;

    public ShowDialogTask(Object activity, Object mailAddress, Object phoneNumber, Object errorMessage, Object cookies, int kind)
    {
        this.kind = kind;
        this.activity = activity;
        this.mailAddress = mailAddress;
        this.phoneNumber = phoneNumber;
        this.errorMessage = errorMessage;
        this.cookies = cookies;
    }

    @Override
    public void run()
    {
        // There is no case label, so every kind, 0 and 1 included, takes the default branch.
        switch(kind)
        {
            default:
                // Field names do not match their contents here: activity holds the watched future,
                // mailAddress the listener, phoneNumber the future passed on, errorMessage the
                // delegate and cookies the shared state.
                s_2 myThis2 = (m0_2) activity;
                s_2 listener = (j0_2) mailAddress;
                ListenableFuture future = (ListenableFuture) phoneNumber;
                Future newDelegate = (ListenableFuture) errorMessage;
                P_2 commonState = (P_2) cookies;
                // isDone is checked first, so a finished future reaches the listener even when the
                // delegate was cancelled.
                if(myThis2.isDone())
                {
                    listener.o(future);
                }
                else if(newDelegate.isCancelled() && P_2._access$400(commonState))
                {
                    // false asks for cancellation without interrupting a computation that is
                    // already running.
                    myThis2.cancel(false);
                }
        }
    }
}
