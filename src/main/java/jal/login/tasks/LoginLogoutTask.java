/*
 * Runnable for a JalLoginLogoutActivity. Type 0 performs the logout, and types 1 and above finish
 * the activity. The logout loads the saved cookies and keeps serialized copies in the activity's
 * serialCookies. It then deletes the stored session cookie, ID, password, login method and group
 * ID preferences. With no cookies it finishes at once; otherwise it calls the logout API and sends
 * the result to either showError or finishLogout.
 */
package jal.login.tasks;

import android.text.TextUtils;

import java.util.ArrayList;

import app.http.ApiResultInfo;
import app.http.AppCookie;

import jp.co.norvolin.jalloginapp.activity.JalLoginLogoutActivity;

import prefs.LoginStorage;

public final class LoginLogoutTask implements Runnable
{
    public final int taskType;
    public final JalLoginLogoutActivity activity;

    public LoginLogoutTask(JalLoginLogoutActivity activity, int taskType)
    {
        this.taskType = taskType;
        this.activity = activity;
    }

    public void run()
    {
        switch (taskType)
        {
            case 0:
                try
                {
                    activity.logger.debug("start execSubThreadProcess");
                    ArrayList<AppCookie> cookies = LoginStorage.loadCookies(activity.context);

                    // serialCookies is replaced rather than appended to, so it holds only the
                    // cookies loaded in this run.
                    activity.serialCookies = new ArrayList<>();
                    for (AppCookie cookie : cookies) {
                        activity.serialCookies.add(cookie.toSerialCookie());
                    }
                    // The stored values are removed before any API call, so they are gone even if
                    // the logout call later fails or throws.
                    LoginStorage.removePreference(activity.context, "JalLoginSessionCookie");

                    LoginStorage.removePreference(activity.context, "JalLoginJmbId");
                    LoginStorage.removePreference(activity.context, "JalLoginPassword");
                    LoginStorage.removePreference(activity.context, "JalLoginLoginMethod");
                    LoginStorage.removePreference(activity.context, "AppGroupID");

                    if (cookies.isEmpty())
                    {
                        // With no saved cookies the API is not called, and logout finishes with an
                        // empty parameter list.
                        activity.finishLogout(new ArrayList<>());
                    }
                    else
                    {
                        ApiResultInfo result = activity.apiClient.callLogout(cookies);
                        String errorCode = result.errorCode;
                        // A non-empty error code in the result leads to the error screen; otherwise
                        // the result params are passed on.
                        if (!TextUtils.isEmpty(errorCode)) {
                            activity.showError(errorCode, result.resolveMessage(activity.context));
                        } else {
                            activity.finishLogout(result.params);
                        }
                    }
                }
                catch (Exception localException1)
                {
                    if (activity.logger != null) {
                        activity.logger.error("", localException1);
                    }
                    // Any exception, including one from the API call, ends on the error screen
                    // with a null code and message.
                    activity.showError(null, null);
                }
                finally
                {
                    // Runs on both success and failure, so every start log has a matching end log.
                    activity.logger.debug("end execSubThreadProcess");
                }
                break;

            // Type 1 and the default branch do the same thing.
            case 1:
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
