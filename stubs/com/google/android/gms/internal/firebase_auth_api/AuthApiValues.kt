// Stand-in for firebase-auth's internal parcel values zzaih (TOTP info) and zzaij (web sign-in credential)
// (com.google.android.gms.internal.firebase_auth_api; firebase-auth, not served).
package com.google.android.gms.internal.firebase_auth_api

import android.os.Parcel
import android.os.Parcelable

class zzaih(val secretKey: String?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(secretKey)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<zzaih> {
            override fun createFromParcel(source: Parcel) = zzaih(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<zzaih>(size)
        }
    }
}

class zzaij(val postBody: String?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(postBody)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<zzaij> {
            override fun createFromParcel(source: Parcel) = zzaij(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<zzaij>(size)
        }
    }
}
