/*
 * Immutable wrapper that holds one AuthClient reference in a final field.
 */
package app.firebase.storage;

public final class CallbackHolder {

  public final AuthClient value;

  public CallbackHolder(AuthClient value) {
    this.value = value;
  }
}
