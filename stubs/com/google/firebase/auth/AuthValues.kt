// Stand-in for Firebase Auth's credential and settings value classes (com.google.firebase.auth; firebase-auth,
// not served): the values their parcel creators read, in the order of the parcel field ids.
package com.google.firebase.auth

import com.google.android.gms.internal.firebase_auth_api.zzaih
import com.google.android.gms.internal.firebase_auth_api.zzaij

abstract class AuthCredential(val provider: String)

class GithubAuthCredential(val accessToken: String?) : AuthCredential("github.com")

class GoogleAuthCredential(val idToken: String?, val accessToken: String?) : AuthCredential("google.com")

class FacebookAuthCredential(val accessToken: String?) : AuthCredential("facebook.com")

class PlayGamesAuthCredential(val serverAuthCode: String?) : AuthCredential("playgames.google.com")

class TwitterAuthCredential(val token: String?, val secret: String?) : AuthCredential("twitter.com")

class PhoneAuthCredential(
    val sessionInfo: String?,
    val smsCode: String?,
    val phoneNumber: String?,
    val autoCreate: Boolean,
    val temporaryProof: String?,
) : AuthCredential("phone")

class EmailAuthCredential(
    val email: String?,
    val password: String?,
    val signInLink: String?,
    val cachedState: String?,
    val isForLinking: Boolean,
) : AuthCredential("password")

/** A credential of a generic OAuth provider. */
class zzao(val provider: String?, val idToken: String?, val accessToken: String?)

/** The default OAuth credential. */
class zzc(
    val provider: String?,
    val idToken: String?,
    val accessToken: String?,
    val webSignInCredential: zzaij?,
    val pendingToken: String?,
    val secret: String?,
    val rawNonce: String?,
)

/**
 * The SDK's MultiFactorInfo also gives a factor id, "phone" or "totp" for these two subclasses;
 * this stub has none.
 */
abstract class MultiFactorInfo(val uid: String?, val displayName: String?, val enrollmentTimestamp: Long)

class PhoneMultiFactorInfo(uid: String?, displayName: String?, enrollmentTimestamp: Long, val phoneNumber: String?) :
    MultiFactorInfo(uid, displayName, enrollmentTimestamp)

class TotpMultiFactorInfo(uid: String?, displayName: String?, enrollmentTimestamp: Long, val totpInfo: zzaih?) :
    MultiFactorInfo(uid, displayName, enrollmentTimestamp)

/**
 * photoUri is held as a String here, while the SDK's UserProfileChangeRequest gives it as an
 * android.net.Uri from getPhotoUri.
 */
class UserProfileChangeRequest(
    val displayName: String?,
    val photoUri: String?,
    val removeDisplayName: Boolean,
    val removePhotoUri: Boolean,
)

class PhoneAuthProvider private constructor() {
    class ForceResendingToken
}

class ActionCodeSettings(
    private val url: String?,
    private val iOSBundle: String?,
    private val iOSAppStoreId: String?,
    private val androidPackageName: String?,
    private val androidInstallApp: Boolean,
    private val androidMinimumVersion: String?,
    private val canHandleCodeInApp: Boolean,
    private val locale: String?,
    val requestType: Int,
    private val dynamicLinkDomain: String?,
    private val linkDomain: String?,
) {
    fun getUrl() = url
    fun getIOSBundle() = iOSBundle
    fun getAndroidPackageName() = androidPackageName
    fun getAndroidInstallApp() = androidInstallApp
    fun getAndroidMinimumVersion() = androidMinimumVersion
    fun canHandleCodeInApp() = canHandleCodeInApp
    fun getLinkDomain() = linkDomain
    fun zzc() = dynamicLinkDomain
    fun zzd() = iOSAppStoreId
}
