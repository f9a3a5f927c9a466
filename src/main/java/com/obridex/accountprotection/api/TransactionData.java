package com.obridex.accountprotection.api;

import androidx.annotation.Keep;

/**
 * Amount and date are boxed and may be null; currency and reason are marked optional.
 */
@Keep
public interface TransactionData {
    /**
     Payer's Information
     @return PayerData
     */
    PayerData getPayer();

    /**
     Payee's Information
     @return PayeeData
     */
    PayeeData getPayee();

    /**
     Transaction Amount
     @return Double
     */
    Double getAmount();

    /**
     Transaction Currency
     @return String?
     */
    String getCurrency();

    /**
     Date of transaction
     @return Long
     */
    Long getTransactionDate();

    /**
     Payers Description
     @return String?
     */
    String getReason();
}
