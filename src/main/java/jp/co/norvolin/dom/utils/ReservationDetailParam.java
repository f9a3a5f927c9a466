/*
 * Bundles a WebParam with a reservation reference string so the pair can go through a Parcel
 * together.
 */
package jp.co.norvolin.dom.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ReservationDetailParam implements Parcelable {
    /**
     * Unlike most holders in this package, both fields are public and not final, so holders of an
     * instance can change them after creation.
     */
    public WebParam webParam;
    public String pnrReference;

    private ReservationDetailParam(WebParam webParam, String pnrReference) {
        this.webParam = webParam;
        this.pnrReference = pnrReference;
    }

    public static ReservationDetailParam create(WebParam webParam, String pnrReference) {
        return new ReservationDetailParam(
                webParam,
                pnrReference
        );
    }

    // Parcelable

    protected ReservationDetailParam(Parcel in) {
        // readParcelable needs a class loader that can find WebParam; the null it returns for a
        // null written value is kept as is.
        webParam = in.readParcelable(WebParam.class.getClassLoader());
        pnrReference = in.readString();
    }

    public static final Creator<ReservationDetailParam> CREATOR = new Creator<ReservationDetailParam>() {
        @Override
        public ReservationDetailParam createFromParcel(Parcel in) {
            return new ReservationDetailParam(in);
        }

        @Override
        public ReservationDetailParam[] newArray(int size) {
            return new ReservationDetailParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (webParam, then pnrReference) must match the reads in the Parcel
        // constructor.
        dest.writeParcelable(webParam, flags);
        dest.writeString(pnrReference);
    }
}
