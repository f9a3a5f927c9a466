/*
 * Immutable pair of a decrypted member number and password; its constructor is package-private, so
 * only this package builds it.
 */
package jp.co.norvolin.dom.a;

import androidx.annotation.NonNull;

public class OldMemberInfo {
    @NonNull
    public final String memberNo;
    @NonNull
    public final String password;

    /* package */ OldMemberInfo(@NonNull String memberNo, @NonNull String password) {
        this.memberNo = memberNo;
        this.password = password;
    }
}
