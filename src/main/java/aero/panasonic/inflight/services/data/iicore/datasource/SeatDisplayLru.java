/*
 * Holds one display unit's type, subtype, ip and label, with equality and hashing over all four
 * fields. Null strings compare equal to each other through TextUtils.equals.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import android.text.TextUtils;

public class SeatDisplayLru {

    public int type;
    public int subtype;
    public String ip;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SeatDisplayLru)) {
            return false;
        }

        final SeatDisplayLru other = (SeatDisplayLru) obj;

        return this.type == other.type &&
                this.subtype == other.subtype &&
                TextUtils.equals(this.ip, other.ip) &&
                TextUtils.equals(this.label, other.label);
    }

    @Override
    public int hashCode() {
        final int x = 17;
        // Fields are folded in with multiplier 17 and null strings count as 0, so type 1, subtype
        // 2 and two null strings give ((1*17+2)*17+0)*17+0 = 5491; equal objects always get equal
        // hashes.
        int t = type;
        t = t * x + subtype;
        t = t * x + (ip == null ? 0 : ip.hashCode());
        t = t * x + (label == null ? 0 : label.hashCode());

        return t;
    }

    @Override
    public String toString() {
        return "SeatDisplayLru{" +
                "type:" + type +
                ", subtype:" + subtype +
                "" + ip +
                ", label:" + label +
                '}';
    }
}
