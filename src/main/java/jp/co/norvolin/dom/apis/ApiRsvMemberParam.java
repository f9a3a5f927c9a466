/*
 * Holds the values for a member reservation request: member number, credentials and universal
 * names. The constructor requires at least one credential and stores the member number at a fixed
 * width.
 */
package jp.co.norvolin.dom.apis;

public class ApiRsvMemberParam {
    public final String memberNo;
    public final String authKey;
    public final String authCookie;

    public final String lastNameUniversal;
    public final String firstNameUniversal;
    public final String middleNameUniversal;

    public ApiRsvMemberParam(String memberNumber, String authKey, String authCookie, String lastNameUniversal, String firstNameUniversal, String middleNameUniversal) {
        {
            // Rejects only the case where both credentials are null; either one alone is accepted,
            // and neither is checked for emptiness.
            if (authCookie == null && authKey == null)
                throw new IllegalArgumentException("認証キー, 認証クッキーのどちらかの指定が必要です");
        }
        {
            /* 会員番号は先頭を 0 で埋めて 9 桁にする */
            StringBuilder sb = new StringBuilder();
            sb.append(memberNumber);
            while (sb.toString().length() < 9) sb.insert(0, "0");
            this.memberNo = sb.toString();
        }
        this.authKey = authKey;
        this.authCookie = authCookie;

        this.lastNameUniversal = lastNameUniversal;
        this.firstNameUniversal = firstNameUniversal;
        this.middleNameUniversal = middleNameUniversal;
    }
}
