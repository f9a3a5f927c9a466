/*
 * Two-valued outcome whose isError flag is true only for FAILED.
 */
package jp.co.norvolin.dom.enums;

public enum CommonResultStatus {
  SUCCEEDED(false),
  FAILED(true);

  CommonResultStatus(final boolean isError) {
    this.isError = isError;
  }

  public final boolean isError;
}
