package http;

import java.util.List;

import jal.login.session.JalLoginSessionManager;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;

/**
 * Request config of a logout call: the shared fields of the sign-in requests (language, extra
 * user-agent text, host, session cookies, logger, device hash) and nothing more, since a logout
 * sends only the session cookies.
 */
public final class LogoutRequestParams extends JalLoginSessionManager {

    public LogoutRequestParams(String lang, String userAgentInfo, String host, List cookies, JalLoginLogger logger,
            String deviceHash) {
        super(lang, userAgentInfo, host, cookies, logger, deviceHash);
    }
}
