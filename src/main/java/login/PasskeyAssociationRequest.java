package login;

import java.util.List;

import jal.login.session.JalLoginSessionManager;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;

/**
 * Request config of the passkey start: the shared sign-in request fields, the JMB ID and the
 * content-login values (SITE_ID, MESSAGE_AUTH, AUTHENTICATED) that the login calls send back.
 */
public final class PasskeyAssociationRequest extends JalLoginSessionManager {
    public final String userId;
    public final String siteId;
    public final String messageAuth;
    public final String authenticated;

    public PasskeyAssociationRequest(String lang, String userAgentInfo, String host, List cookies, JalLoginLogger logger,
            String userId, String siteId, String messageAuth, String authenticated, String deviceHash) {
        super(lang, userAgentInfo, host, cookies, logger, deviceHash);
        this.userId = userId;
        this.siteId = siteId;
        this.messageAuth = messageAuth;
        this.authenticated = authenticated;
    }
}
