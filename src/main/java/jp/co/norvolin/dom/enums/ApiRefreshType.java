/*
 * Maps each refresh trigger to the set of APIs it runs and the throttling for each one. Every
 * constant fills five slots: JmbAuth, CheckSession, Profile, PnrFids and RsvFlt, each holding a
 * pair of millisecond limits. Callers pick a constant and then read its public fields.
 * UI_AUTO_LOGIN, REFRESH_BY_NOTIFICATION and REFRESH_BY_WEBVIEW set neither limit on any API they
 * run. The pull-refresh and BACKGROUND_WORKER types throttle calls after an error but never limit
 * a refresh, and only the on-resume types use both limits.
 */
package jp.co.norvolin.dom.enums;

import java.util.concurrent.TimeUnit;

/**
 * API 更新の種類です。実行する API ごとに、エラー後の呼び出し制限時間（apiCallLimitDurationMillis）と
 * 前回応答からの再取得制限時間（refreshLimitDurationMillis）を持ちます。null の API は実行しません。
 * 制限時間が null のときは制限しません。
 */
public class ApiRefreshType {

    /**
     * One minute is 60,000 ms. Every throttled slot uses this as its limit on calls after an
     * error.
     */
    private static final Long API_CALL_LIMIT = TimeUnit.MINUTES.toMillis(1);
    /**
     * Five minutes is 300,000 ms. Only the UI_ON_FRAGMENT_RESUME_* constants use this, as their
     * limit on refetching.
     */
    private static final Long RESUME_REFRESH_LIMIT = TimeUnit.MINUTES.toMillis(5);

    /** 画面の引っ張り更新：予約・運航情報をすぐに取り直す。 */
    public static final ApiRefreshType UI_PULL_REFRESH_PNRFIDS = new ApiRefreshType("UI_PULL_REFRESH_PNRFIDS",
            null, null, null, new PnrFids(API_CALL_LIMIT, null), new RsvFlt(API_CALL_LIMIT, null));
    /** 画面の引っ張り更新：認証キー・会員情報も取り直す。 */
    public static final ApiRefreshType UI_PULL_REFRESH_JMBAUTH_PNRFIDS = new ApiRefreshType("UI_PULL_REFRESH_JMBAUTH_PNRFIDS",
            new JmbAuth(API_CALL_LIMIT, null), null, new Profile(API_CALL_LIMIT, null), new PnrFids(API_CALL_LIMIT, null), new RsvFlt(API_CALL_LIMIT, null));
    /** 画面表示時：前回応答から一定時間たっていれば予約・運航情報を取り直す。 */
    public static final ApiRefreshType UI_ON_FRAGMENT_RESUME_PNRFIDS = new ApiRefreshType("UI_ON_FRAGMENT_RESUME_PNRFIDS",
            null, null, null, new PnrFids(API_CALL_LIMIT, RESUME_REFRESH_LIMIT), new RsvFlt(API_CALL_LIMIT, RESUME_REFRESH_LIMIT));
    /** 画面表示時：認証キー・会員情報も含めて取り直す。 */
    public static final ApiRefreshType UI_ON_FRAGMENT_RESUME_JMBAUTH_PNRFIDS = new ApiRefreshType("UI_ON_FRAGMENT_RESUME_JMBAUTH_PNRFIDS",
            new JmbAuth(API_CALL_LIMIT, RESUME_REFRESH_LIMIT), null, new Profile(API_CALL_LIMIT, RESUME_REFRESH_LIMIT),
            new PnrFids(API_CALL_LIMIT, RESUME_REFRESH_LIMIT), new RsvFlt(API_CALL_LIMIT, RESUME_REFRESH_LIMIT));
    /** 画面表示時：Web のセッションを確かめてから予約・運航情報を取り直す。 */
    public static final ApiRefreshType UI_ON_FRAGMENT_RESUME_AUTH_PNRFIDS = new ApiRefreshType("UI_ON_FRAGMENT_RESUME_AUTH_PNRFIDS",
            null, new CheckSession(API_CALL_LIMIT, RESUME_REFRESH_LIMIT), null,
            new PnrFids(API_CALL_LIMIT, RESUME_REFRESH_LIMIT), new RsvFlt(API_CALL_LIMIT, RESUME_REFRESH_LIMIT));
    /** 自動ログイン：すべて取り直す。 */
    public static final ApiRefreshType UI_AUTO_LOGIN = new ApiRefreshType("UI_AUTO_LOGIN",
            new JmbAuth(null, null), null, new Profile(null, null), new PnrFids(null, null), new RsvFlt(null, null));
    /** 通知から：予約・運航情報を取り直す。 */
    public static final ApiRefreshType REFRESH_BY_NOTIFICATION = new ApiRefreshType("REFRESH_BY_NOTIFICATION",
            null, null, null, new PnrFids(null, null), new RsvFlt(null, null));
    /** Web 画面から戻ったとき：セッション・会員情報・予約・運航情報を取り直す。 */
    public static final ApiRefreshType REFRESH_BY_WEBVIEW = new ApiRefreshType("REFRESH_BY_WEBVIEW",
            null, new CheckSession(null, null), new Profile(null, null), new PnrFids(null, null), new RsvFlt(null, null));

    /** バックグラウンド定期処理：予約・運航情報を、バックグラウンド設定の間隔で取り直す。 */
    public static final ApiRefreshType BACKGROUND_WORKER = new ApiRefreshType("BACKGROUND_WORKER",
            null, null, null, new PnrFids(API_CALL_LIMIT, null), new RsvFlt(API_CALL_LIMIT, null));

    /**
     * Each constant passes its own field name here, so toString works like an enum's name().
     */
    private final String name;
    /**
     * There is one slot per API, in the constructor's order. A constant leaves a slot null for an
     * API it does not run, so callers must null-check each slot before reading its limits.
     */
    public final JmbAuth jmbAuth;
    public final CheckSession checkSession;
    public final Profile profile;
    public final PnrFids pnrFids;
    public final RsvFlt rsvFlt;

    /**
     * The constructor is private, so the constants above are the only instances. Each slot has its
     * own Limits subtype, so the compiler rejects an argument passed in the wrong position.
     */
    private ApiRefreshType(String name, JmbAuth jmbAuth, CheckSession checkSession, Profile profile, PnrFids pnrFids, RsvFlt rsvFlt) {
        this.name = name;
        this.jmbAuth = jmbAuth;
        this.checkSession = checkSession;
        this.profile = profile;
        this.pnrFids = pnrFids;
        this.rsvFlt = rsvFlt;
    }

    /**
     * Returns the constant's name, for example "BACKGROUND_WORKER".
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Boxed Long values let null mean "no limit", which a primitive long could not express.
     */
    abstract static class Limits {
        public final Long apiCallLimitDurationMillis;
        public final Long refreshLimitDurationMillis;

        Limits(Long apiCallLimitDurationMillis, Long refreshLimitDurationMillis) {
            this.apiCallLimitDurationMillis = apiCallLimitDurationMillis;
            this.refreshLimitDurationMillis = refreshLimitDurationMillis;
        }
    }

    /**
     * The subclasses add no behaviour. They only give each API slot a distinct type.
     */
    public static class JmbAuth extends Limits {
        JmbAuth(Long apiCallLimitDurationMillis, Long refreshLimitDurationMillis) {
            super(apiCallLimitDurationMillis, refreshLimitDurationMillis);
        }
    }

    public static class CheckSession extends Limits {
        CheckSession(Long apiCallLimitDurationMillis, Long refreshLimitDurationMillis) {
            super(apiCallLimitDurationMillis, refreshLimitDurationMillis);
        }
    }

    public static class Profile extends Limits {
        Profile(Long apiCallLimitDurationMillis, Long refreshLimitDurationMillis) {
            super(apiCallLimitDurationMillis, refreshLimitDurationMillis);
        }
    }

    public static class PnrFids extends Limits {
        PnrFids(Long apiCallLimitDurationMillis, Long refreshLimitDurationMillis) {
            super(apiCallLimitDurationMillis, refreshLimitDurationMillis);
        }
    }

    public static class RsvFlt extends Limits {
        RsvFlt(Long apiCallLimitDurationMillis, Long refreshLimitDurationMillis) {
            super(apiCallLimitDurationMillis, refreshLimitDurationMillis);
        }
    }
}
