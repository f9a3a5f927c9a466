/*
 * Rebuilds objects from a Parcel and allocates typed arrays for one of 30 parcelable classes,
 * picked by the type code this creator was built with. Codes 0–2, 17–28 and every unlisted value
 * hand the whole parcel to that class's own Parcel constructor. Codes 3–16 read a field-tagged
 * object instead. Each takes an end position from BlockCipherState.readObjectEnd, reads header
 * ints until the data position reaches that end, sends each header to a typed reader by its id,
 * then passes the collected values to a constructor. createFromParcel and newArray use the same
 * code table, so the class built for a code must match the array element type for that code.
 */
package parcel

import aero.panasonic.inflight.services.ifedataservice.aidl.AdvertisingRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsFilterParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogFilterParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogManagementRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentFilterParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.ConnectingGateRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewOrderRequestParcelable
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionFilterParcelable

import android.os.Parcel
import android.os.Parcelable

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

import com.google.android.gms.internal.firebase_auth_api.zzaih
import com.google.android.gms.internal.firebase_auth_api.zzaij
import com.google.android.material.badge.BadgeState
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.EmailAuthCredential
import com.google.firebase.auth.FacebookAuthCredential
import com.google.firebase.auth.GithubAuthCredential
import com.google.firebase.auth.GoogleAuthCredential
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneMultiFactorInfo
import com.google.firebase.auth.PlayGamesAuthCredential
import com.google.firebase.auth.TotpMultiFactorInfo
import com.google.firebase.auth.TwitterAuthCredential
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.zzao
import com.google.firebase.auth.zzc

import util.BlockCipherState

// Shared creator; [type] selects which parcelable class is read or allocated.
class ParcelCreator(val type: Int): Parcelable.Creator<Any> {
    /**
     * Fields that never appear in the parcel keep their starting values: null for strings and
     * nested objects, false for booleans, 0 for the long and int. If an id appears twice, the
     * later read overwrites the earlier value, because each branch just reassigns its local.
     */
    override fun createFromParcel(source: Parcel): Any? {
        // Any type outside 0–28, negative values included, reaches the else branch. An unexpected
        // code is read as a CrewSessionFilterParcelable rather than rejected.
        return when(type) {
            // Codes 0–2 rely entirely on the class's Parcel constructor; nothing here reads a
            // header or checks the position around that call.
            0 -> ActivityResult(source)
            1 -> IntentSenderRequest(source)
            2 -> BadgeState.State(source)
            3 -> {
                var str: String? = null
                // it is an absolute data position marking where this object's fields stop. The
                // loop condition and ensureAtEnd both compare against it, so it must be read
                // before any field header.
                val it = BlockCipherState.readObjectEnd(source)
                // Read fields by id until the end of the object, skipping unknown ones
                while (source.dataPosition() < it) {
                    // Each field opens with a header int. Only its low 16 bits, taken by toChar,
                    // are compared with an id, while the full int is passed on to the reader or
                    // skipper. For example, a header of 0x00080001 matches id 1 here.
                    val it2 = source.readInt()
                    // Only id 1 is kept, as the credential's single string. Every other id goes
                    // through skipField, so the cursor still advances to the next header.
                    if (it2.toChar() != '\u0001') {
                        BlockCipherState.skipField(source, it2)
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                // Runs once the cursor has reached or passed the end position, and receives that
                // same position the loop used as its bound.
                BlockCipherState.ensureAtEnd(source, it)
                // If id 1 never appeared, str is still null and is passed on as null.
                GithubAuthCredential(str)
            }
            4 -> {
                var str: String? = null
                var str2: String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Nested ifs test id 1 first, then id 2; any other id, including 0, falls
                    // through to skipField.
                    val c = it2.toChar()
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            BlockCipherState.skipField(source, it2)
                        } else {
                            str2 = BlockCipherState.readString(source, it2)
                        }
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // str comes from id 1 and str2 from id 2, passed in that order.
                GoogleAuthCredential(str, str2)
            }
            5 -> {
                var str: String? = null
                var str2: String? = null
                var str3: String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Three string ids, 1 to 3, are kept; all others are skipped.
                    val c = it2.toChar()
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0003') {
                                BlockCipherState.skipField(source, it2)
                            } else {
                                str3 = BlockCipherState.readString(source, it2)
                            }
                        } else {
                            str2 = BlockCipherState.readString(source, it2)
                        }
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // The three strings from ids 1, 2 and 3 are passed in id order.
                zzao(str, str2, str3)
            }
            6 -> {
                var str: String? = null
                var str2: String? = null
                var str3: String? = null
                var str4: String? = null
                // z is the only non-string field in this layout and stays false when id 5 is
                // absent.
                var z = false
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Id 3 has no branch here and is skipped like an unknown id. The five kept
                    // values come from ids 1, 2, 4, 5 and 6.
                    val c = it2.toChar()
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0004') {
                                if (c != '\u0005') {
                                    if (c != '\u0006') {
                                        BlockCipherState.skipField(source, it2)
                                    } else {
                                        str4 = BlockCipherState.readString(source, it2)
                                    }
                                } else {
                                    z = BlockCipherState.readBoolean(source, it2)
                                }
                            } else {
                                str3 = BlockCipherState.readString(source, it2)
                            }
                        } else {
                            str2 = BlockCipherState.readString(source, it2)
                        }
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // Argument order follows id order. Ids 1, 2 and 4 fill the first three strings, id
                // 5 the boolean, and id 6 the last string, so str3 holds id 4, not id 3.
                PhoneAuthCredential(str, str2, str3, z, str4)
            }
            7 -> {
                var str: String? = null
                var str2: String? = null
                var str3: String? = null
                var j: Long = 0
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Id 3 is read as a long, while ids 1, 2 and 4 are strings.
                    val c = it2.toChar()
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0003') {
                                if (c != '\u0004') {
                                    BlockCipherState.skipField(source, it2)
                                } else {
                                    str3 = BlockCipherState.readString(source, it2)
                                }
                            } else {
                                j = BlockCipherState.readLong(source, it2)
                            }
                        } else {
                            str2 = BlockCipherState.readString(source, it2)
                        }
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // j comes from id 3 and is passed third, and str3 from id 4 is passed last. j is 0
                // when id 3 is missing.
                PhoneMultiFactorInfo(str, str2, j, str3)
            }
            8 -> {
                var str: String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    if (it2.toChar() != '\u0001') {
                        BlockCipherState.skipField(source, it2)
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                PlayGamesAuthCredential(str)
            }
            9 -> {
                var str: String? = null
                var str2: String? = null
                var j: Long = 0
                var totpInfo: zzaih? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Same id layout as code 7 (strings at 1 and 2, a long at 3), except that id 4
                    // is a nested object, not a string.
                    val c = it2.toChar()
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0003') {
                                if (c != '\u0004') {
                                    BlockCipherState.skipField(source, it2)
                                } else {
                                    // The nested object is read with zzaih.CREATOR and cast to a
                                    // nullable zzaih. totpInfo also stays null if id 4 never
                                    // appears.
                                    val result = BlockCipherState.readParcelable(source, it2, zzaih.CREATOR)
                                    totpInfo = result as zzaih?
                                }
                            } else {
                                j = BlockCipherState.readLong(source, it2)
                            }
                        } else {
                            str2 = BlockCipherState.readString(source, it2)
                        }
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // Arguments follow id order 1 to 4: two strings, the long, then the nested object.
                TotpMultiFactorInfo(str, str2, j, totpInfo)
            }
            10 -> {
                var str: String? = null
                var str2: String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Ids 1 and 2 are both strings; every other id is skipped.
                    val c = it2.toChar()
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            BlockCipherState.skipField(source, it2)
                        } else {
                            str2 = BlockCipherState.readString(source, it2)
                        }
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // str from id 1 and str2 from id 2 are passed in that order.
                TwitterAuthCredential(str, str2)
            }
            11 -> {
                var str: String? = null
                var z = false
                var z2 = false
                var str2: String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // There is no branch for id 1 here. Ids 2 and 3 are strings, 4 and 5 are
                    // booleans, and id 1, like any unknown id, is skipped.
                    val c = it2.toChar()
                    if (c != '\u0002') {
                        if (c != '\u0003') {
                            if (c != '\u0004') {
                                if (c != '\u0005') {
                                    BlockCipherState.skipField(source, it2)
                                } else {
                                    z2 = BlockCipherState.readBoolean(source, it2)
                                }
                            } else {
                                z = BlockCipherState.readBoolean(source, it2)
                            }
                        } else {
                            str2 = BlockCipherState.readString(source, it2)
                        }
                    } else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // Constructor order is both strings, then both booleans: str (id 2), str2 (id 3),
                // z (id 4), z2 (id 5).
                UserProfileChangeRequest(str, str2, z, z2)
            }
            12 -> {
                var str: String? = null
                var str2: String? = null
                var str3: String? = null
                var str4: String? = null
                var z = false
                var str5: String? = null
                var z2 = false
                var str6: String? = null
                var i = 0
                var str7: String? = null
                var str8: String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    when (it2.toChar()) {
                        '\u0001' -> str = BlockCipherState.readString(source, it2)
                        '\u0002' -> str2 = BlockCipherState.readString(source, it2)
                        '\u0003' -> str3 = BlockCipherState.readString(source, it2)
                        '\u0004' -> str4 = BlockCipherState.readString(source, it2)
                        '\u0005' -> z = BlockCipherState.readBoolean(source, it2)
                        '\u0006' -> str5 = BlockCipherState.readString(source, it2)
                        '\u0007' -> z2 = BlockCipherState.readBoolean(source, it2)
                        '\b' -> str6 = BlockCipherState.readString(source, it2)
                        '\t' -> i = BlockCipherState.readInt(source, it2)
                        '\n' -> str7 = BlockCipherState.readString(source, it2)
                        '\u000b' -> str8 = BlockCipherState.readString(source, it2)
                        else -> BlockCipherState.skipField(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // The eleven values go to the constructor in id order 1 to 11. Id 9 is the only
                // int and stays 0 when absent; ids 5 and 7 are the booleans.
                ActionCodeSettings(str, str2, str3, str4, z, str5, z2, str6, i, str7, str8)
            }
            13 -> {
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                   // No field is kept: every header is skipped. The loop still runs so the
                   // object's bytes are consumed up to the end position before a no-argument token
                   // is built.
                   BlockCipherState.skipField(source, source.readInt())
                }
                BlockCipherState.ensureAtEnd(source, it)
                ForceResendingToken()
            }
            14 -> {
                var str:String? = null
                var str2:String? = null
                var str3:String? = null
                var credentialData:zzaij? = null
                var str4:String? = null
                var str5:String? = null
                var str6:String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Ids 1–3 and 5–7 are strings, and id 4 is a nested object read with
                    // zzaij.CREATOR and cast to a nullable zzaij.
                    when (it2.toChar()) {
                        '\u0001' -> str = BlockCipherState.readString(source, it2)
                        '\u0002' -> str2 = BlockCipherState.readString(source, it2)
                        '\u0003' -> str3 = BlockCipherState.readString(source, it2)
                        '\u0004' -> credentialData = BlockCipherState.readParcelable(source, it2, zzaij.CREATOR) as zzaij?
                        '\u0005' -> str4 = BlockCipherState.readString(source, it2)
                        '\u0006' -> str5 = BlockCipherState.readString(source, it2)
                        '\u0007' -> str6 = BlockCipherState.readString(source, it2)
                        else -> BlockCipherState.skipField(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // Arguments follow id order 1 to 7, with the nested object passed fourth.
                zzc(str, str2, str3, credentialData, str4, str5, str6)
            }
            15 -> {
                var str:String? = null
                var str2:String? = null
                var str3:String? = null
                var str4:String? = null
                var z = false
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Ids 1–4 are strings and id 5 is the only boolean; any other id is skipped.
                    when (it2.toChar()) {
                        '\u0001' -> str = BlockCipherState.readString(source, it2)
                        '\u0002' -> str2 = BlockCipherState.readString(source, it2)
                        '\u0003' -> str3 = BlockCipherState.readString(source, it2)
                        '\u0004' -> str4 = BlockCipherState.readString(source, it2)
                        '\u0005' -> z = BlockCipherState.readBoolean(source, it2)
                        else -> BlockCipherState.skipField(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                // The four strings are passed in id order, then the boolean, which stays false
                // when id 5 is absent.
                EmailAuthCredential(str, str2, str3, str4, z)
            }
            16 -> {
                var str: String? = null
                val it = BlockCipherState.readObjectEnd(source)
                while (source.dataPosition() < it) {
                    val it2 = source.readInt()
                    // Same single-string layout as codes 3 and 8: only id 1 is kept.
                    if (it2.toChar() != '\u0001') {
                        BlockCipherState.skipField(source, it2)
                    }
                    else {
                        str = BlockCipherState.readString(source, it2)
                    }
                }
                BlockCipherState.ensureAtEnd(source, it)
                FacebookAuthCredential(str)
            }
            // Codes 17–28 delegate to each class's Parcel constructor, as codes 0–2 do. The else
            // branch does the same for CrewSessionFilterParcelable.
            17 -> AdvertisingRequestParcelable(source)
            18 -> AirportInfoRequestParcelable(source)
            19 -> AnalyticsFilterParcelable(source)
            20 -> AnalyticsRequestParcelable(source)
            21 -> CatalogFilterParcelable(source)
            22 -> CatalogManagementRequestParcelable(source)
            23 -> CatalogRequestParcelable(source)
            24 -> ComponentFilterParcelable(source)
            25 -> ComponentRequestParcelable(source)
            26 -> ConnectingGateRequestParcelable(source)
            27 -> ContentDiscoveryRequestParcelable(source)
            28 -> CrewOrderRequestParcelable(source)
            else -> CrewSessionFilterParcelable(source)
        }
    }

    /**
     * Allocates a null-filled array whose element type is the class createFromParcel builds for
     * the same type, as the Parcelable.Creator contract expects. size is passed straight to
     * arrayOfNulls, which throws on a negative size.
     */
    override fun newArray(size: Int): Array<out Any?> {
        // This table runs parallel to the one in createFromParcel. A code added or renumbered
        // there must change here too, or arrays and elements would disagree in type.
        return when(type) {
            0 -> arrayOfNulls<ActivityResult>(size)
            1 -> arrayOfNulls<IntentSenderRequest>(size)
            2 -> arrayOfNulls<BadgeState.State>(size)
            3 -> arrayOfNulls<GithubAuthCredential>(size)
            4 -> arrayOfNulls<GoogleAuthCredential>(size)
            5 -> arrayOfNulls<zzao>(size)
            6 -> arrayOfNulls<PhoneAuthCredential>(size)
            7 -> arrayOfNulls<PhoneMultiFactorInfo>(size)
            8 -> arrayOfNulls<PlayGamesAuthCredential>(size)
            9 -> arrayOfNulls<TotpMultiFactorInfo>(size)
            10 -> arrayOfNulls<TwitterAuthCredential>(size)
            11 -> arrayOfNulls<UserProfileChangeRequest>(size)
            12 -> arrayOfNulls<ActionCodeSettings>(size)
            13 -> arrayOfNulls<ForceResendingToken>(size)
            14 -> arrayOfNulls<zzc>(size)
            15 -> arrayOfNulls<EmailAuthCredential>(size)
            16 -> arrayOfNulls<FacebookAuthCredential>(size)
            17 -> arrayOfNulls<AdvertisingRequestParcelable>(size)
            18 -> arrayOfNulls<AirportInfoRequestParcelable>(size)
            19 -> arrayOfNulls<AnalyticsFilterParcelable>(size)
            20 -> arrayOfNulls<AnalyticsRequestParcelable>(size)
            21 -> arrayOfNulls<CatalogFilterParcelable>(size)
            22 -> arrayOfNulls<CatalogManagementRequestParcelable>(size)
            23 -> arrayOfNulls<CatalogRequestParcelable>(size)
            24 -> arrayOfNulls<ComponentFilterParcelable>(size)
            25 -> arrayOfNulls<ComponentRequestParcelable>(size)
            26 -> arrayOfNulls<ConnectingGateRequestParcelable>(size)
            27 -> arrayOfNulls<ContentDiscoveryRequestParcelable>(size)
            // As in createFromParcel, any code above 28 or below 0 falls to the else branch and
            // gets a CrewSessionFilterParcelable array.
            28 -> arrayOfNulls<CrewOrderRequestParcelable>(size)
            else -> arrayOfNulls<CrewSessionFilterParcelable>(size)
        }
    }
}
