/*
 * Immutable value holding one registration flag. Equality, hash and text all come from that flag
 * alone, so two instances with the same flag compare equal.
 */
package unnamed;

public final class FlutterFelicaResponse {

    public final boolean isRegistered;

    public FlutterFelicaResponse(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // This also rejects null, since instanceof is false for it.
        if (!(other instanceof FlutterFelicaResponse)) {
            return false;
        }
        return this.isRegistered == ((FlutterFelicaResponse) other).isRegistered;
    }

    public int hashCode() {
        return Boolean.hashCode(this.isRegistered);
    }

    public String toString() {
        return "FlutterFelicaResponse(isRegistered=" + this.isRegistered + ")";
    }
}
