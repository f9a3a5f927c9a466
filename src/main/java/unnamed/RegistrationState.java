/*
 * Immutable value holding two registration flags and a timestamp; equals, hashCode and toString
 * are all built from those three fields.
 */
package unnamed;

public final class RegistrationState {
  public final boolean isAppCompatRegistered;
  public final boolean isLegacyRegistered;
  public final long registrationTimestamp;

  public RegistrationState(boolean isAppCompatRegistered, boolean isLegacyRegistered, long registrationTimestamp) {
    this.isAppCompatRegistered = isAppCompatRegistered;
    this.isLegacyRegistered = isLegacyRegistered;
    this.registrationTimestamp = registrationTimestamp;
  }

  public final boolean equals(Object other) {
    // The same reference is equal at once; otherwise every field must match, and null or any
    // non-RegistrationState object is unequal.
    if (this != other) {
      if (other instanceof RegistrationState) {
        RegistrationState that = (RegistrationState) other;
        if (this.isAppCompatRegistered == that.isAppCompatRegistered && this.isLegacyRegistered == that.isLegacyRegistered && this.registrationTimestamp == that.registrationTimestamp) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public final int hashCode() {
    // Combines the fields with multiplier 31, so equal objects hash equally; for example, (true,
    // false, 0) gives 1*31+0 = 31, then 31*31 + Long.hashCode(0) = 961.
    int result = ((this.isAppCompatRegistered ? 1 : 0) * 31) + (this.isLegacyRegistered ? 1 : 0);
    long l = this.registrationTimestamp;
    return (result * 31) + Long.hashCode(l);
  }

  public final String toString() {
    // Produces text like RegistrationState(isAppCompatRegistered=true, isLegacyRegistered=false,
    // registrationTimestamp=0).
    StringBuilder sb = new StringBuilder("RegistrationState(isAppCompatRegistered=");
    sb.append(this.isAppCompatRegistered);
    sb.append(", isLegacyRegistered=");
    sb.append(this.isLegacyRegistered);
    sb.append(", registrationTimestamp=");
    sb.append(this.registrationTimestamp);
    sb.append(")");
    return sb.toString();
  }
}
