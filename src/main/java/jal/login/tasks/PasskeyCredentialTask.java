package jal.login.tasks;

import android.os.CancellationSignal;
import android.os.Handler;

import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.GetPublicKeyCredentialOption;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.GetCredentialException;

import app.http.ApiResultInfo;
import app.http.AppCookie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;

/**
 * Asks the credential manager for the user's passkey with the challenge the passkey association
 * call returned, then sends the signed answer through callLogin (pattern PASSKEY, on the sub
 * thread); a failed or cancelled request shows the passkey error. (Moved out of the R8-merged
 * app/dispatch2/TaskRunnable, kind 6, whose credential-manager and callback classes were
 * obfuscated names of androidx.credentials.)
 */
public final class PasskeyCredentialTask implements Runnable, CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
{
    public final JalLoginTemplateActivity activity;
    public final ApiResultInfo result;
    public final String userId;
    public final List<AppCookie> cookies;

    public PasskeyCredentialTask(JalLoginTemplateActivity activity, ApiResultInfo result, String userId, List<AppCookie> cookies)
    {
        this.activity = activity;
        this.result = result;
        this.userId = userId;
        this.cookies = cookies;
    }

    @Override
    public void run()
    {
        // While the activity is paused, the login is cancelled instead of starting a
        // credential request.
        if (activity.paused) {
            activity.cancelLogin();
            return;
        }
        // JSONObject.get and getJSONArray throw JSONException when a field is missing,
        // and getJSONArray also throws when allowCredentials is not an array. Both
        // cases go to handleException.
        try {
            JSONObject serverOptions = new JSONObject(result.getExtraMessage());
            // Only these five fields are copied into the request, and any others in
            // the server message are dropped.
            JSONObject requestJson = new JSONObject();
            requestJson.put("challenge", serverOptions.get("challenge"));
            requestJson.put("timeout", serverOptions.get("timeout"));
            requestJson.put("userVerification", serverOptions.get("userVerification"));
            requestJson.put("rpId", serverOptions.get("rpId"));
            requestJson.put("allowCredentials", serverOptions.getJSONArray("allowCredentials"));
            activity.logger.debug("###   requestJson: " + requestJson);
            List<GetPublicKeyCredentialOption> requestOptions = new ArrayList<>();
            requestOptions.add(new GetPublicKeyCredentialOption(requestJson.toString()));
            GetCredentialRequest credReq = new GetCredentialRequest(new ArrayList<>(requestOptions));
            // The result callback runs on the activity's main executor.
            CredentialManager.create(activity).getCredentialAsync(activity, credReq, new CancellationSignal(), activity.getMainExecutor(), this);
        } catch (Exception e) {
            activity.logger.debug("###   credentialManager Exception : " + e);
            activity.handleException(e);
        }
    }

    @Override
    public void onResult(GetCredentialResponse response)
    {
        // As on the error path, paused is cleared first: the credential UI may have paused the
        // activity, and this callback can arrive before onResume.
        activity.paused = false;
        String assertion = ((PublicKeyCredential) response.getCredential()).getAuthenticationResponseJson();
        Handler subHandler = activity.subHandler;
        if (subHandler != null) {
            subHandler.post(() -> {
                try {
                    activity.callLogin(userId, null, assertion, cookies, JALoginPattern.PASSKEY, "login_passkey");
                } catch (Exception e) {
                    activity.handleException(e);
                }
            });
        }
    }

    @Override
    public void onError(GetCredentialException e)
    {
        JalLoginTemplateActivity.onPasskeyCredentialError(activity, cookies, e);
    }
}
