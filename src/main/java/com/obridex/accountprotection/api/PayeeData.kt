package com.obridex.accountprotection.api

import androidx.annotation.Keep

/**
 * The branch details of an additional person involved in the transaction such as the name of
 * the recipient.
 *
 * @param name Name of the payee.
 * @param bankIdentifier Identification number of the payee's bank.
 * @param branchIdentifier Branch identifier of the payee bank account.
 * @param accountNumber Payee's account number.
 */
@Keep
data class PayeeData(
    val name: String?,
    val bankIdentifier: String?,
    val branchIdentifier: String?,
    val accountNumber: String?
)
