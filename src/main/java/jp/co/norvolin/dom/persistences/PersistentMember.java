/*
 * Immutable snapshot of a member's stored credentials, auth data, generated ids and last response
 * times. createOrNull is the only factory. It demands identifier, jmb, pin and generatedMemberId,
 * and turns authCookieHeader into HttpCookie objects. It then rejects members whose auth data has
 * gaps in two groups at once, or that have neither a JMB auth result nor a profile result. Each
 * rejection returns null, two of them after a warning log, so callers must handle a null member.
 */
package jp.co.norvolin.dom.persistences;

import java.net.HttpCookie;
import java.util.List;

import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

public class PersistentMember {

    public final String identifier;
    public final String jmb;
    public final String pin;
    public final String authKey;
    /**
     * Raw header text kept next to authCookies, which createOrNull derives from it.
     */
    public final String authCookieHeader;
    /**
     * Null when the header is null or parses to no cookies; callers never supply it directly.
     */
    public final HttpCookie[] authCookies;
    public final String memberNo;
    public final String value;
    public final String value2;
    public final String generatedMemberId;
    public final String generatedJmbAuthId;
    public final String generatedIntAuthId;
    public final String generatedProfileId;
    public final String generatedPnrFidsId;
    public final String generatedPnrFidsRmId;
    public final String generatedRsvFltId;
    /**
     * All response times are boxed and may be null unless one of the checks in createOrNull
     * requires them.
     */
    public final Long lastResponseTimeJmbAuth;
    public final Long lastResponseTimeLogin;
    public final Long lastResponseTimeProfile;
    public final Long lastResponseTimePnrFids;
    public final Long lastResponseTimeRsvFlt;

    private PersistentMember(String identifier,
                             String jmb,
                             String pin,
                             String authKey,
                             String authCookieHeader,
                             HttpCookie[] authCookies,
                             String memberNo,
                             String value,
                             String value2,
                             String generatedMemberId,
                             String generatedJmbAuthId,
                             String generatedIntAuthId,
                             String generatedProfileId,
                             String generatedPnrFidsId,
                             String generatedPnrFidsRmId,
                             String generatedRsvFltId,
                             Long lastResponseTimeJmbAuth,
                             Long lastResponseTimeLogin,
                             Long lastResponseTimeProfile,
                             Long lastResponseTimePnrFids,
                             Long lastResponseTimeRsvFlt) {
        this.identifier = identifier;
        this.jmb = jmb;
        this.pin = pin;
        this.authKey = authKey;
        this.authCookieHeader = authCookieHeader;
        this.authCookies = authCookies;
        this.memberNo = memberNo;
        this.value = value;
        this.value2 = value2;
        this.generatedMemberId = generatedMemberId;
        this.generatedJmbAuthId = generatedJmbAuthId;
        this.generatedIntAuthId = generatedIntAuthId;
        this.generatedProfileId = generatedProfileId;
        this.generatedPnrFidsId = generatedPnrFidsId;
        this.generatedPnrFidsRmId = generatedPnrFidsRmId;
        this.generatedRsvFltId = generatedRsvFltId;
        this.lastResponseTimeJmbAuth = lastResponseTimeJmbAuth;
        this.lastResponseTimeLogin = lastResponseTimeLogin;
        this.lastResponseTimeProfile = lastResponseTimeProfile;
        this.lastResponseTimePnrFids = lastResponseTimePnrFids;
        this.lastResponseTimeRsvFlt = lastResponseTimeRsvFlt;
    }

    /**
     * Has no authCookies parameter; that value is computed from authCookieHeader below.
     */
    public static PersistentMember createOrNull(String identifier,
                                                String jmb,
                                                String pin,
                                                String authKey,
                                                String authCookieHeader,
                                                String memberNo,
                                                String value,
                                                String value2,
                                                String generatedMemberId,
                                                String generatedJmbAuthId,
                                                String generatedIntAuthId,
                                                String generatedProfileId,
                                                String generatedPnrFidsId,
                                                String generatedPnrFidsRmId,
                                                String generatedRsvFltId,
                                                Long lastResponseTimeJmbAuth,
                                                Long lastResponseTimeLogin,
                                                Long lastResponseTimeProfile,
                                                Long lastResponseTimePnrFids,
                                                Long lastResponseTimeRsvFlt) {

        // Hard requirement: a null in any of these four rejects the member with no log.
        if (Util.isAnyNull(identifier, jmb, pin, generatedMemberId)) {
            return null;
        }

        HttpCookie[] authCookies = null;
        if (authCookieHeader != null) {
            // HttpCookie.parse throws IllegalArgumentException on a malformed header, and nothing
            // here catches it, so it reaches the caller.
            List<HttpCookie> httpCookies = HttpCookie.parse(authCookieHeader);
            if (httpCookies != null && !httpCookies.isEmpty()) {
                authCookies = httpCookies.toArray(new HttpCookie[0]);
            }
        }

        // Two groups, and the member is rejected only when both contain a null. For example
        // authKey null with authCookies and lastResponseTimeLogin present gives true and false, so
        // it passes; authKey null with no cookies gives true and true, so it is rejected.
        boolean maybeNullRequired = Util.isAnyNull(authKey, memberNo, value, value2, generatedIntAuthId, lastResponseTimeJmbAuth);
        boolean maybaNullOption = Util.isAnyNull(authCookies, lastResponseTimeLogin);
        if (maybeNullRequired && maybaNullOption) {
            Logger.w("NonNullであるべき項目にnullのものがある");
            return null;
        }
        // Needs either a generatedJmbAuthId or both generatedProfileId and
        // lastResponseTimeProfile; for example a null generatedJmbAuthId with a profile id but no
        // profile time is rejected.
        if (generatedJmbAuthId == null && Util.isAnyNull(generatedProfileId, lastResponseTimeProfile)) {
            Logger.w("JMB認証と会員情報のどちらの結果も存在しない");
            return null;
        }
        return new PersistentMember(identifier,
                jmb,
                pin,
                authKey,
                authCookieHeader,
                authCookies,
                memberNo,
                value,
                value2,
                generatedMemberId,
                generatedJmbAuthId,
                generatedIntAuthId,
                generatedProfileId,
                generatedPnrFidsId,
                generatedPnrFidsRmId,
                generatedRsvFltId,
                lastResponseTimeJmbAuth,
                lastResponseTimeLogin,
                lastResponseTimeProfile,
                lastResponseTimePnrFids,
                lastResponseTimeRsvFlt
        );
    }
}
