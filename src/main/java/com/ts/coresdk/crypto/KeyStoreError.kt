/*
 * Keystore failure error whose equality, hash and text form are all built from its message and its
 * optional exception.
 */
package com.ts.coresdk.crypto

class KeyStoreError(val errorMessage: String, override val throwable: Exception?) :
  CryptoError(errorMessage, throwable) {
  /**
   * Returns errorMessage, so error and errorMessage cannot differ.
   */
  override val error: String
    get() = this.errorMessage

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is KeyStoreError) return false
    val otherKeyStoreError: KeyStoreError = other
    if (errorMessage != otherKeyStoreError.errorMessage) return false
    if (throwable != otherKeyStoreError.throwable) return false
    return true
  }

  override fun hashCode(): Int {
    val result: Int = errorMessage.hashCode()
    // Hash is 31 times the message hash plus the exception's hash, or plus nothing when the
    // exception is null, so equal errors hash alike.
    val tempResult: Int = 31 * result
    if (throwable != null) {
      return tempResult + throwable.hashCode()
    }
    return tempResult
  }

  override fun toString(): String {
    return "KeyStoreError(error=" + errorMessage + ", t=" + throwable + ")"
  }
}
