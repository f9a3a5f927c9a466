/*
 * Pairs a session-check entity with a flag telling the caller whether to log in again.
 */
package jp.co.norvolin.dom.apis;

public class CheckSessionResult {
    public ApiCheckSessionEntity checkSessionEntity;
    public boolean shouldReLogin;

    public CheckSessionResult(ApiCheckSessionEntity entity, boolean shouldReLogin) {
        this.checkSessionEntity = entity;
        this.shouldReLogin = shouldReLogin;
    }
}
