/*
 * Holds an immutable access token from an authorization response, with its type, lifetime in
 * seconds, scope, REST and SOAP base URLs and the time the response arrived. Values come from
 * create, which stores anything it is given, or from createOrNull, which reads a success entity
 * and gives up when the token or lifetime is missing. getValueIfNotExpired builds an expiration
 * value from the response time and lifetime and asks it whether the token is still usable at a
 * given time. logger writes every field to the debug log with the token masked.
 */
package jp.co.norvolin.dom.vos;

import jp.co.norvolin.dom.salesforce.AccessTokenSuccessEntity;
import jp.co.norvolin.dom.utils.ExpirationValue;
import jp.co.norvolin.dom.utils.ExpirationValues;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

public class AccessTokenVo {
    /** アクセストークン */
    public final String accessToken;
    /** トークンタイプ */
    public final String tokenType;
    /** トークンの有効期限(秒） */
    public final Number expiresIn;
    /** スコープ */
    public final String scope;
    /** APIの基本URL */
    public final String restInstanceUrl;
    /** SOAPの基本URL */
    public final String soapInstanceUrl;
    /** 通信完了日時 */
    public final Long lastResponseTimeMillis;

    private AccessTokenVo(String accessToken, String tokenType, Number expiresIn, String scope, String restInstanceUrl,
                          String soapInstanceUrl, Long lastResponseTimeMillis) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.scope = scope;
        this.restInstanceUrl = restInstanceUrl;
        this.soapInstanceUrl = soapInstanceUrl;
        this.lastResponseTimeMillis = lastResponseTimeMillis;
    }

    public static AccessTokenVo create(
            String accessToken,
            String tokenType,
            Number expiresIn,
            String scope,
            String restInstanceUrl,
            String soapInstanceUrl,
            Long lastResponseTimeMillis) {
        return new AccessTokenVo(accessToken, tokenType, expiresIn, scope, restInstanceUrl, soapInstanceUrl, lastResponseTimeMillis);
    }

    public static AccessTokenVo createOrNull(AccessTokenSuccessEntity tokenSuccessEntity, Long lastResponseTimeMillis) {
        // The entity itself must not be null, since its fields are read directly; only the token
        // and lifetime are required, so the other fields may still be null.
        if (Util.isAnyNull(tokenSuccessEntity.accessToken, tokenSuccessEntity.expiresIn)) {
            return null;
        }
        return AccessTokenVo.create(
                tokenSuccessEntity.accessToken,
                tokenSuccessEntity.tokenType,
                tokenSuccessEntity.expiresIn,
                tokenSuccessEntity.scope,
                tokenSuccessEntity.restInstanceUrl,
                tokenSuccessEntity.soapInstanceUrl,
                lastResponseTimeMillis
        );
    }

    /**
     * Seconds become milliseconds, e.g. expiresIn 3600 gives an interval of 3,600,000 ms starting
     * at lastResponseTimeMillis. Without a response time the token counts as expired. expiresIn
     * must be non-null when a time is set; createOrNull ensures this but create does not.
     */
    private ExpirationValue<String> getExpirationValue() {
        return lastResponseTimeMillis != null
                ? ExpirationValues.createIntervalExpiration(accessToken, lastResponseTimeMillis, expiresIn.longValue() * 1000L)
                : ExpirationValues.alwaysExpired();
    }

    /**
     * 現在の時刻{@code baseTimeMillis}が有効期限内かを判定する。
     * @param baseTimeMillis 判定基準となる現在の絶対時間ミリ秒(UTC)。
     * @return 有効期限内の場合: 現在のアクセストークン。有効期限切れの場合: {@code null}。
     */
    public String getValueIfNotExpired(long baseTimeMillis) {
        // A new expiration value is built on each call, so nothing is cached between checks.
        return getExpirationValue().getValueIfNotExpired(baseTimeMillis);
    }

    /**
     * A null token prints as null, so the log still shows whether a token exists.
     */
    public void logger() {
        // トークン本体はログに出さない
        Logger.d("MarketingCloudManager AccessToken" +
                "\naccessToken = " + (accessToken == null ? null : "****") +
                "\ntokenType = " + tokenType +
                "\nexpiresIn = " + expiresIn +
                "\nscope = " + scope +
                "\nrestInstanceUrl = "+ restInstanceUrl +
                "\nsoapInstanceUrl = " + soapInstanceUrl +
                "\nlastResponseTimeMillis = " + lastResponseTimeMillis);
    }
}
