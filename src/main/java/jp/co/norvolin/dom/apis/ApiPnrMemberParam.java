/*
 * Holds the member number and credentials for a member PNR lookup, padding the number to at least
 * nine characters and refusing construction when both credentials are absent.
 */
package jp.co.norvolin.dom.apis;

public class ApiPnrMemberParam {

    public final String jmb;
    public final String authKey;
    public final String authCookie;

    /**
     * JMB、認証キー、認証クッキーをもとに生成
     *
     * @param jmb        9桁未満は先頭を0で埋める
     * @param authKey    認証キー, 認証クッキーのどちらか片方を必ず設定すること
     * @param authCookie 認証キー, 認証クッキーのどちらか片方を必ず設定すること
     */
    public ApiPnrMemberParam(String jmb, String authKey, String authCookie) {

        // Runs before any other work, so a failed check leaves no partial object; one non-null
        // credential is enough, even an empty string.
        if (authCookie == null && authKey == null) {
            throw new IllegalArgumentException("認証キー, 認証クッキーのどちらかの指定が必要です");
        }

        StringBuilder sb = new StringBuilder();
        sb.append(jmb);
        // Prepends zeros until the length reaches 9, so "12345" becomes "000012345"; longer values
        // stay as they are, and a null jmb is appended as the text "null" and padded to
        // "00000null".
        while (sb.toString().length() < 9) {
            sb.insert(0, "0");
        }
        this.jmb = sb.toString();

        this.authKey = authKey;
        this.authCookie = authCookie;
    }
}
