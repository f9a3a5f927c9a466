package app.http;

import com.obridex.accountprotection.ITransmitSecurityTriggerActionEventCallback;
import com.obridex.accountprotection.TSAccountProtection;
import com.obridex.accountprotection.TransmitSecurityTriggerActionResponse;
import com.obridex.accountprotection.api.ActionEventOptions;
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError;
import com.obridex.accountprotection.userdetails.ISessionTokenCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.norvolin.jalloginapp.common.JalLoginLogger;

/**
 * Gets the account-protection tokens that a login call sends along: the action token of a "login"
 * event and the session token. Called on the login sub thread; each call waits for the SDK's
 * callback and gives null when it fails or does not answer in time.
 */
public final class TransmitTokenProvider {
    private static final int ACTION_TOKEN_ATTEMPTS = 3;
    private static final long TIMEOUT_SECONDS = 10;

    private TransmitTokenProvider() {}

    /**
     * Triggers the "login" action for userId, correlated with the l_sid cookie value, and tries again
     * up to three times in all while no token comes back.
     */
    public static String getTransmitActionTokenWithRetry(String loginFlg, String userId, String loginSid, JalLoginLogger logger) {
        for (int attempt = 1; attempt <= ACTION_TOKEN_ATTEMPTS; attempt++) {
            String token = getTransmitActionToken(userId, loginSid, logger);
            if (token != null) {
                return token;
            }
            logger.warn("transmit action token not received. loginFlg=" + loginFlg + ", attempt=" + attempt);
        }
        return null;
    }

    private static String getTransmitActionToken(String userId, String loginSid, JalLoginLogger logger) {
        final AtomicReference<String> token = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        TSAccountProtection.triggerAction("login", new ActionEventOptions(loginSid, userId, null), null,
                new ITransmitSecurityTriggerActionEventCallback() {
                    @Override
                    public void onResponse(TransmitSecurityTriggerActionResponse response) {
                        token.set(response.token());
                        done.countDown();
                    }

                    @Override
                    public void onFailed(TransmitSecurityAccountProtectionError error) {
                        logger.warn("triggerAction failed: " + error);
                        done.countDown();
                    }
                });
        await(done, logger);
        return token.get();
    }

    /**
     * The current session token, refreshed by the SDK when it is empty or expired.
     */
    public static String getTransmitSessionToken(JalLoginLogger logger) {
        final AtomicReference<String> token = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        TSAccountProtection.getSessionToken(new ISessionTokenCallback() {
            @Override
            public void onSessionToken(String sessionToken) {
                token.set(sessionToken);
                done.countDown();
            }

            @Override
            public void onFailed(TransmitSecurityAccountProtectionError error) {
                logger.warn("getSessionToken failed: " + error);
                done.countDown();
            }
        });
        await(done, logger);
        return token.get();
    }

    private static void await(CountDownLatch done, JalLoginLogger logger) {
        try {
            if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                logger.warn("transmit token timed out.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
