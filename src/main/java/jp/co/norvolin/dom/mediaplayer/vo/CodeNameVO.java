/*
 * Immutable pair of a code and a name that can be passed between Android components as a Parcel
 * and compared by value. writeToParcel and the Parcel constructor must handle the two strings in
 * the same order, code then name, because a Parcel is read back by position.
 */
package jp.co.norvolin.dom.mediaplayer.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeNameVO implements Parcelable {

    public final String code;
    public final String name;

    public CodeNameVO(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(name);
    }

    public static final Parcelable.Creator<CodeNameVO> CREATOR
            = new Parcelable.Creator<CodeNameVO>() {
        public CodeNameVO createFromParcel(Parcel in) {
            return new CodeNameVO(in);
        }

        public CodeNameVO[] newArray(int size) {
            return new CodeNameVO[size];
        }
    };

    protected CodeNameVO(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CodeNameVO that = (CodeNameVO) o;

        // Comparison tolerates nulls: two null codes match, but a null and a non-null code do not;
        // name is checked the same way.
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, so code null and name "a" gives 31 * 0 + "a".hashCode() = 97,
        // consistent with equals treating two nulls as equal.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
