/*
 * Runnable that performs an ID/password login for a JalLoginTemplateActivity using the values
 * captured at construction, with null as callLogin's third argument. Any exception is passed to
 * handleException.
 */
package jal.login.tasks;

import java.util.List;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;

public final class LoginTask implements Runnable
{
    public final JalLoginTemplateActivity activity;
    public final String jmbId;
    public final String password;
    public final List cookies;
    public final JALoginPattern loginPattern;
    public final String authMethod;

    public LoginTask(JalLoginTemplateActivity activity, String jmbId, String password, List cookies, JALoginPattern loginPattern, String authMethod)
    {
        this.activity = activity;
        this.jmbId = jmbId;
        this.password = password;
        this.cookies = cookies;
        this.loginPattern = loginPattern;
        this.authMethod = authMethod;
    }

    @Override
    public void run()
    {
        try
        {
            // Set before the call, so the flag is already true while callLogin runs and stays true
            // if it throws.
            activity.keepTempLogin = true;
            activity.callLogin(jmbId, password, null, cookies, loginPattern, authMethod);
        }
        catch (Exception e)
        {
            activity.handleException(e);
        }
    }
}
