/*
 * Builds the JSON body of a password sign-in request and, through two other constructors, flattens
 * a flag configuration into one name-to-value map. zza writes email, password and
 * returnSecureToken, adds tenantId only when it is set, and sends either captchaResponse or a
 * fixed client type. The flag constructors read each flag's value by its type code and append
 * three reserved token keys. The snapshot constructor first merges override values into the
 * existing flag set, matching by name or numeric id, then flattens the merged set in the same way.
 */
package app.http;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.h2;
import com.google.android.gms.internal.measurement.U4_2;
import com.google.android.gms.internal.measurement.Y4_2;
import com.google.android.gms.internal.measurement.Y5_2;
import com.google.android.gms.internal.measurement.a5_2;
import com.google.android.gms.internal.measurement.a6;
import com.google.android.gms.internal.measurement.b5_2;
import com.google.android.gms.internal.measurement.d5_2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.V1;
import com.google.common.collect.v1_2;

import flags.FlagContext;
import session.LoginSessionManager;
import util.LoginHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.common.JalLoginLogger;
import jp.co.norvolin.jalloginapp.network.enums.NetworkErrorCode;
import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are reused with different types depending on the constructor. The login SDK's
 * authorization call that shared this class is AuthorizationRequest; zza() reads the fields as
 * Strings and the flag constructors fill tenantId and captchaResponse.
 */
public final class SignInRequest implements com.google.android.gms.internal.firebase_auth_api.C_2 {
    public Object captchaResponse;
    public Object email;
    public Object password;
    /**
     * returnSecureToken is the one field with a fixed type: it is false after the default and the
     * first flag constructor and true only after the snapshot constructor.
     */
    public boolean returnSecureToken;
    public Object tenantId;

    /**
     * Leaves every Object field null, so zza drops the email and password keys (org.json removes a
     * key when put gets null) and sends clientType.
     */
    public SignInRequest() {
    }

    public SignInRequest(Y5_2 config, FlagContext context) {
        this.returnSecureToken = false;
        Y5_2.A().equals(config);
        this.email = config.t();
        this.password = config.u();
        ImmutableSet.of();
        // The expected size is the flag count plus three, which covers the reserved keys appended
        // after the loop.
        v1_2 builder = ImmutableMap.builderWithExpectedSize(config.y() + 3);
        for (a6 flag : (Iterable<a6>) config.x()) {
            // A type code of 0 throws NullPointerException; codes 1 to 5 shift down to cases 0 to
            // 4, each read through its own accessor, e.g. code 3 becomes case 2 and reads w().
            int valueType = flag.G();
            if (valueType == 0) {
                throw new NullPointerException();
            }
            switch (valueType - 1) {
                case 0:
                    builder.d(flag.t(), flag.u());
                    break;
                case 1:
                    builder.d(flag.t(), flag.v());
                    break;
                case 2:
                    builder.d(flag.t(), flag.w());
                    break;
                case 3:
                    builder.d(flag.t(), flag.x());
                    break;
                case 4:
                    builder.d(flag.t(), flag.y().zzm());
                    break;
                // Any type code above 5 is skipped here without error, whereas the override loop
                // in the other constructor throws for it.
                default:
                    break;
            }
        }
        builder.d("__phenotype_server_token", config.v());
        builder.d("__phenotype_snapshot_token", config.t());
        builder.d("__phenotype_configuration_version", config.w());
        this.tenantId = builder.b();
        this.captchaResponse = context;
    }

    public SignInRequest(d5_2 snapshot, FlagContext context) {
        // returnSecureToken is set to true only on this path.
        this.returnSecureToken = true;
        b5_2 baseFlags = snapshot.a;
        Y4_2 config = snapshot.b;
        if (baseFlags.a.isEmpty()) {
            Y4_2.A().equals(config);
        }
        this.email = config.t();
        this.password = config.u();
        Map overrideMap;
        // When config.x() is 0 the override map is not fetched and the merge below is skipped, so
        // the snapshot's own flags are flattened unchanged.
        if (config.x() == 0) {
            overrideMap = null;
        } else {
            overrideMap = config.y();
        }
        if (overrideMap != null) {
            ImmutableSet.copyOf(overrideMap.keySet());
        } else {
            ImmutableSet.of();
        }
        b5_2 merged = snapshot.a;
        if (config.x() > 0) {
            Iterable overrides = config.y().values();
            ImmutableMap overrideValues;
            if (overrides == null) {
                overrideValues = ImmutableMap.of();
            } else {
                v1_2 overrideBuilder = ImmutableMap.builder();
                for (U4_2 flag : (Iterable<U4_2>) overrides) {
                    // Same type-code dispatch as the first constructor, but an unknown code here
                    // raises IllegalStateException naming the flag instead of being dropped.
                    int valueType = flag.H();
                    if (valueType == 0) {
                        throw new NullPointerException();
                    }
                    switch (valueType - 1) {
                        case 0:
                            overrideBuilder.d(flag.t(), flag.u());
                            break;
                        case 1:
                            overrideBuilder.d(flag.t(), flag.v());
                            break;
                        case 2:
                            overrideBuilder.d(flag.t(), flag.w());
                            break;
                        case 3:
                            overrideBuilder.d(flag.t(), flag.x());
                            break;
                        case 4:
                            overrideBuilder.d(flag.t(), flag.y().zzm());
                            break;
                        default:
                            String message = "Could not serialize Flag for override: "
                                    .concat(String.valueOf(flag.t()));
                            throw new IllegalStateException(message);
                    }
                }
                overrideValues = overrideBuilder.b();
            }
            if (!overrideValues.isEmpty()) {
                // The override values are copied into a mutable map so each one can be removed
                // once it matches an existing flag; whatever is still left after this loop becomes
                // a new flag.
                HashMap remaining = new HashMap<>(overrideValues);
                ImmutableSortedSet existing = merged.a;
                V1 mergedBuilder = ImmutableSortedSet.naturalOrder();
                Iterator iterator = existing.iterator();
                while (iterator.hasNext()) {
                    a5_2 flag = (a5_2) iterator.next();
                    // An existing flag is matched by its name, or by its id as decimal text when
                    // it has no name, e.g. id 42 with a null name matches the override key "42".
                    String name = flag.e;
                    long id = flag.d;
                    if (name == null) {
                        name = Long.toString(id);
                    }
                    Object value = remaining.remove(name);
                    // With no override for this flag, the original entry is kept as is.
                    if (value == null) {
                        mergedBuilder.i0(flag);
                        continue;
                    }
                    if (value instanceof String) {
                        // A matched override is rebuilt with the flag's own id and name; the third
                        // argument is 4 for String, 5 for byte[], 0 or 1 for Boolean, 2 for Long
                        // and 3 for Double.
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 4, 0L, value));
                        continue;
                    }
                    if (value instanceof byte[]) {
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 5, 0L, value));
                        continue;
                    }
                    if (value instanceof Boolean) {
                        // For a Boolean the third argument carries the value itself, 1 for true
                        // and 0 for false, with no long or object payload.
                        int booleanValue = ((Boolean) value).booleanValue() ? 1 : 0;
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, booleanValue, 0L, null));
                        continue;
                    }
                    if (value instanceof Long) {
                        long longValue = (Long) value;
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 2, longValue, null));
                        continue;
                    }
                    if (value instanceof Double) {
                        // A Double goes into the long argument as its raw IEEE 754 bits, e.g. 1.0
                        // becomes 0x3FF0000000000000.
                        long bits = Double.doubleToRawLongBits((Double) value);
                        mergedBuilder.i0(new a5_2(flag.d, flag.e, 3, bits, null));
                        continue;
                    }
                    // Any other value type aborts the whole merge with IllegalStateException; the
                    // StringBuilder capacity only sizes the buffer and does not limit the message.
                    String flagName = flag.e;
                    if (flagName == null) {
                        flagName = Long.toString(id);
                    }
                    String text = value.toString();
                    int capacity = aero.panasonic.inflight.services.ifeservice.d_2.d(46, flagName) + text.length();
                    String message = androidx.privacysandbox.ads.adservices.java.internal.a_2.n(
                            new StringBuilder(capacity), "Cannot serialize override for existing flag ", flagName,
                            ": ", text);
                    throw new IllegalStateException(message);
                }
                // Overrides left here have no existing flag and are added as new entries.
                for (String name : (Set<String>) remaining.keySet()) {
                    Object value = remaining.get(name);
                    int length = name.length();
                    // A key made only of digits without a leading zero is used as the numeric flag id
                    long id = 0L;
                    // At most 19 characters are parsed, and only results from 0 to
                    // 2305843009213693951 (2^61 - 1) are kept; e.g. "1234" gives id 1234, while
                    // "0123", "12a" and "" keep id 0.
                    if (length != 0 && length <= 19) {
                        long parsed = name.charAt(0) - 48;
                        if (parsed >= 1L && parsed <= 9L) {
                            boolean digitsOnly = true;
                            for (int i = 1; i < length; i++) {
                                int digit = name.charAt(i) - 48;
                                if (digit < 0 || digit > 9) {
                                    digitsOnly = false;
                                    break;
                                }
                                parsed = parsed * 10L + digit;
                            }
                            if (digitsOnly && parsed >= 0L && parsed <= 2305843009213693951L) {
                                id = parsed;
                            }
                        }
                    }
                    String flagName;
                    // A parsed id replaces the name, so the entry is stored with a null name; when
                    // flattened below, its key is rebuilt from the id, e.g. "1234" again.
                    if (id == 0L) {
                        flagName = name;
                    } else {
                        flagName = null;
                    }
                    if (value instanceof String) {
                        mergedBuilder.i0(new a5_2(id, flagName, 4, 0L, value));
                        continue;
                    }
                    if (value instanceof byte[]) {
                        mergedBuilder.i0(new a5_2(id, flagName, 5, 0L, value));
                        continue;
                    }
                    if (value instanceof Boolean) {
                        int booleanValue = ((Boolean) value).booleanValue() ? 1 : 0;
                        mergedBuilder.i0(new a5_2(id, flagName, booleanValue, 0L, null));
                        continue;
                    }
                    if (value instanceof Long) {
                        long longValue = (Long) value;
                        mergedBuilder.i0(new a5_2(id, flagName, 2, longValue, null));
                        continue;
                    }
                    // The types are checked in the same order as for existing flags; anything
                    // outside the five supported types throws, and Double is handled after this
                    // check.
                    if (!(value instanceof Double)) {
                        String text = String.valueOf(value);
                        int capacity = name.length() + 28 + text.length();
                        String message = androidx.privacysandbox.ads.adservices.java.internal.a_2.n(
                                new StringBuilder(capacity), "Cannot serialize override ", name, ": ", text);
                        throw new IllegalStateException(message);
                    }
                    long bits = Double.doubleToRawLongBits((Double) value);
                    mergedBuilder.i0(new a5_2(id, flagName, 3, bits, null));
                }
                // The merged set is built in natural order and replaces the snapshot's flags for
                // the flattening step.
                merged = new b5_2(mergedBuilder.h0());
            }
        }
        // Each flag's key is its name, or its id as text when unnamed, and its value is flag.a();
        // the capacity is the set size plus three for the reserved keys.
        v1_2 builder = ImmutableMap.builderWithExpectedSize(merged.a.size() + 3);
        Iterator iterator = merged.a.iterator();
        while (iterator.hasNext()) {
            a5_2 flag = (a5_2) iterator.next();
            String name = flag.e;
            if (name == null) {
                name = Long.toString(flag.d);
            }
            builder.d(name, flag.a());
        }
        // The reserved keys come from config.v(), config.t() and config.w(), the same sources as
        // in the first constructor, and are added after all flags.
        builder.d("__phenotype_server_token", config.v()).d("__phenotype_snapshot_token", config.t())
                .d("__phenotype_configuration_version", config.w());
        this.tenantId = builder.b();
        this.captchaResponse = context;
    }

    @Override // com.google.android.gms.internal.firebase_auth_api.C_2
    public String zza() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("email", (String) this.email);
        jSONObject.put("password", (String) this.password);
        jSONObject.put("returnSecureToken", this.returnSecureToken);
        String str = (String) this.tenantId;
        // A null tenantId leaves the key out of the body entirely.
        if (str != null) {
            jSONObject.put("tenantId", str);
        }
        String str2 = (String) this.captchaResponse;
        // captchaResponse and clientType exclude each other: the Android client type is only sent
        // when no captcha response is set, and otherwise the response goes through h2.r.
        if (str2 != null) {
            h2.r("captchaResponse", str2, jSONObject);
        } else {
            jSONObject.put("clientType", "CLIENT_TYPE_ANDROID");
        }
        return jSONObject.toString();
    }
}
