/*
 * Handles a biometric prompt's outcome for a JalLoginTemplateActivity and carries the given
 * cookies into whatever comes next. An authentication error falls back to the ID/password login
 * screen with those cookies. Success posts an automatic login to the activity's subHandler. A
 * failed attempt is ignored.
 */
package jal.login.tasks;

import androidx.biometric.BiometricPrompt;

import java.util.List;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.enums.JALoginAuthnMethod;

public final class BiometricLoginCallback extends BiometricPrompt.AuthenticationCallback
{
    public final JalLoginTemplateActivity activity;
    public final List cookies;

    public BiometricLoginCallback(JalLoginTemplateActivity activity, List cookies)
    {
        this.activity = activity;
        this.cookies = cookies;
    }

    public void onAuthenticationError(int errCode, CharSequence errString)
    {

        try {
            // Showing the fragment can throw; the exception goes to handleException so it does not
            // leave the callback.
            activity.showLoginFragment(null, null, JALoginAuthnMethod.IDPWD.toString(), cookies);
        } catch (Exception localException11) {
            activity.handleException(localException11);
        }
    }

    public void onAuthenticationFailed() {

    }

    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // When subHandler is null, success does nothing, so no login starts.
        if (activity.subHandler != null)
            activity.subHandler.post(() -> {
                // Biometrics unlock the saved ID and password; a failing login goes to
                // handleException instead of escaping the runnable.
                try {
                    activity.autoLogin(cookies);
                } catch (Exception e) {
                    activity.handleException(e);
                }
            });
    }
}
