/*
 * Immutable bundle of settings: a timeout in milliseconds, a request, a category filter, a minimum
 * and maximum value, and a retry count.
 */
package config;

import androidx.work.r_2;

public final class Measurement {

  public final long timeoutMillis;

  public final r_2 request;

  public final CategoryFilter options;

  public final double minValue;

  public final double maxValue;

  public final int retryCount;

  public Measurement(
      long timeoutMillis,
      r_2 request,
      CategoryFilter options,
      double minValue,
      double maxValue,
      int retryCount) {
    // Values are stored unchecked; nothing enforces minValue <= maxValue or a non-negative timeout
    // or retry count.
    this.timeoutMillis = timeoutMillis;
    this.request = request;
    this.options = options;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.retryCount = retryCount;
  }

}
