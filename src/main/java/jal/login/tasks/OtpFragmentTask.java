/*
 * Builds one argument Bundle from the five constructor values, casting each untyped field to its
 * concrete type only inside run, and hands a new OTP fragment to the activity's replaceFragment.
 * Both cases fill the same four keys and differ only in which fragment class they create. A kind
 * other than 0 or 1 matches no case, so run does nothing. Because the fields are typed Object, a
 * value of the wrong type passed to the constructor shows up as a ClassCastException when run
 * executes, not when the task is built.
 */
package jal.login.tasks;

import app.http.AppCookie;
import app.http.RiskOtpFragment;
import app.http.ServiceOtpFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;

/**
 * Opens an OTP screen: kind 0 the service OTP fragment, 1 the risk OTP fragment. (Moved out of
 * ShowDialogTask, whose remaining kind is a Guava future check.)
 */
public final class OtpFragmentTask implements Runnable
{
    /**
     * Selects the branch in run. Only 0 and 1 are handled, and any other value makes run a no-op.
     */
    public final int kind;
    public final Object activity;
    public final Object mailAddress;
    public final Object phoneNumber;
    public final Object errorMessage;
    /**
     * Expected to hold a List of AppCookie. The for loop in run dereferences it, so a null list
     * throws NullPointerException there.
     */
    public final Object cookies;

    public OtpFragmentTask(Object activity, Object mailAddress, Object phoneNumber, Object errorMessage, Object cookies, int kind)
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
        switch(kind)
        {
            case 0:
                JalLoginTemplateActivity myThis = (JalLoginTemplateActivity) activity;
                String mailAddress1 = (String) mailAddress;
                String phoneNumber1 = (String) phoneNumber;
                String errorMessage1 = (String) errorMessage;
                // This is a raw List cast, so the element type is checked only when the loop reads
                // each item as AppCookie.
                List cookie1 = (List) cookies;

                // Both OTP fragments get the same argument keys. The cookies are converted to
                // serial form so the list can go into the Bundle through putSerializable.
                Bundle args = new Bundle();
                args.putString("argMailAddress", mailAddress1);
                args.putString("argPhoneNumber", phoneNumber1);
                args.putString("argErrorMessage", errorMessage1);
                ArrayList serialCookies = new ArrayList<>();
                for (AppCookie cookie : (List<AppCookie>) cookie1) {
                    serialCookies.add(cookie.toSerialCookie());
                }
                // The ArrayList itself is what is stored, because putSerializable needs a
                // Serializable value and ArrayList is one.
                args.putSerializable("argCookie", serialCookies);

                Fragment fragment = new ServiceOtpFragment();
                // The arguments are attached before the fragment is handed to the activity,
                // because a Fragment must receive its arguments before it is added.
                fragment.setArguments(args);
                myThis.replaceFragment(fragment);
                return;
            case 1:
                JalLoginTemplateActivity myThis1 = (JalLoginTemplateActivity) activity;
                String mailAddress2 = (String) mailAddress;
                String phoneNumber2 = (String) phoneNumber;
                String errorMessage2 = (String) errorMessage;
                List cookie2 = (List) cookies;

                Bundle args2 = new Bundle();
                args2.putString("argMailAddress", mailAddress2);
                args2.putString("argPhoneNumber", phoneNumber2);
                args2.putString("argErrorMessage", errorMessage2);
                ArrayList serialCookies2 = new ArrayList<>();
                for (AppCookie cookie : (List<AppCookie>) cookie2) {
                    serialCookies2.add(cookie.toSerialCookie());
                }
                args2.putSerializable("argCookie", serialCookies2);

                // The fragment gets the same Bundle keys as in case 0, so both fragment classes
                // have to read argMailAddress, argPhoneNumber, argErrorMessage and argCookie.
                Fragment fragment2 = new RiskOtpFragment();
                fragment2.setArguments(args2);
                myThis1.replaceFragment(fragment2);
                return;
        }
    }
}
