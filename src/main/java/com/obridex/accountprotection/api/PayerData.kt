package com.obridex.accountprotection.api

import androidx.annotation.Keep

/**
 * The bank account details of an additional party involved in the transaction.
 * @param name Name of the payer.
 * @param branchIdentifier Branch identifier of the payer bank account.
 * @param accountNumber Payer's account number.
 */
@Keep
data class PayerData(
    val name: String?,
    val branchIdentifier: String?,
    val accountNumber: String?
)
