package app.http;

import java.util.List;

/**
 * A login screen fragment that shows a failed login's message and is told before it is replaced.
 */
public interface LoginCallback {
    void onLoginResult(String title, String message, List cookies);

    void onBeforeReplace();
}
