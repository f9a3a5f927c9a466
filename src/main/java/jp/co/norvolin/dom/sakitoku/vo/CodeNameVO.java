/*
 * Immutable code/name pair that can be carried in a Parcel, with equality and hashing over both
 * fields, where a null field matches only null.
 */
package jp.co.norvolin.dom.sakitoku.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeNameVO implements Parcelable {
	public final String code;
	public final String name;

	public CodeNameVO(String code, String name) {
		this.code = code;
		this.name = name;
	}
	// PARCELABLE implementation
	@Override
	public int describeContents() { return 0; }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor: code first, then name.
		dest.writeString(code);
		dest.writeString(name);
	}
	/**
	 * Lets Android rebuild instances, and arrays of them, from a Parcel through the protected
	 * constructor.
	 */
	public static final Creator<CodeNameVO> CREATOR = new Creator<CodeNameVO>() {
		public CodeNameVO createFromParcel(Parcel source) {
			return new CodeNameVO(source);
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
		return (code != null ? code.equals(that.code) : that.code == null) && (name != null ? name.equals(that.name) : that.name == null);
	}
	@Override
	public int hashCode() {
		// Null fields hash to 0, which keeps hashCode consistent with the null-aware equals.
		int result = code != null ? code.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
}
