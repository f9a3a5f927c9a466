/*
 * Request parameters for the auth-token call: three fixed values plus two sid strings derived from
 * the current time in milliseconds.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.heplers.JalHelper;

public class ApiDomRmAuthTokenParam {

    public final String linkId;
    public final String appType;
    public final String grant_type;
    public final String hv_sid;
    public final String dt_sid;

    /**
     * Private, so the sid pair always comes from create.
     */
    private ApiDomRmAuthTokenParam(final String hv_sid, final String dt_sid) {
        this.linkId = "06";
        this.appType = "pbkg";
        this.grant_type = "client_credentials";
        this.hv_sid = hv_sid;
        this.dt_sid = dt_sid;
    }

    /**
     * パラメータ {@code hv_sid dt_sid} を自動生成するための msec 指定ファクトリ.
     */
    public static ApiDomRmAuthTokenParam create(final long msecOfNow) {
        // dt_sid is built first because hv_sid is derived from it.
        final String dt_sid = JalHelper.createAdpDtSid(msecOfNow);
        final String hv_sid = JalHelper.createAdpHvSid(dt_sid);
        return new ApiDomRmAuthTokenParam(hv_sid, dt_sid);
    }

}
