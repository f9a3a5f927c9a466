package http;

import java.util.List;

import jal.login.session.JalLoginSessionManager;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;

/**
 * Request config of a login call: the shared fields of the sign-in requests plus what the user
 * typed: the ID and password, or the one-time password of an OTP step.
 */
public final class LoginRequestParams extends JalLoginSessionManager {
    public final String userId;
    public final String password;
    public final String otpPassword;

    public LoginRequestParams(String lang, String userAgentInfo, String host, List cookies, JalLoginLogger logger,
            String userId, String password, String deviceHash, String otpPassword) {
        super(lang, userAgentInfo, host, cookies, logger, deviceHash);
        this.userId = userId;
        this.password = password;
        this.otpPassword = otpPassword;
    }
}
