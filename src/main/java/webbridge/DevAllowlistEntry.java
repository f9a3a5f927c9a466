/*
 * Allowlist entry that passes when its value is in CategoryFilter.allowedValues, or, on eng and
 * userdebug builds, when the value with ":dev" appended is in that set. Each constructed entry
 * adds itself to the shared static instances set.
 */
package webbridge;

import android.os.Build;

import java.util.HashSet;

public class DevAllowlistEntry implements AllowlistCheck {
    public static final HashSet instances = new HashSet();
    public final String allowedName;
    public final String allowedValue;
    public final int rank;

    public DevAllowlistEntry(String str, String str2, int i) {
        this.rank = i;
        this.allowedName = str;
        this.allowedValue = str2;
        instances.add(this);
    }

    @Override // webbridge.AllowlistCheck
    public boolean isAllowed() {
        HashSet hashSet = CategoryFilter.allowedValues;
        String str = this.allowedValue;
        // On any other build type, such as "user", only an exact match passes.
        if (!hashSet.contains(str)) {
            String str2 = Build.TYPE;
            if (!"eng".equals(str2) && !"userdebug".equals(str2)) {
                return false;
            }
            // Debug builds also accept the ":dev" variant of the value.
            return hashSet.contains(str.concat(":dev"));
        }
        return true;
    }
}
