/*
 * Wraps one nullable Integer, UnPairingManually. The separate factories for saving and loading
 * build identical objects.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Objects;

public class PersistentUnPairingManuallyInput{

    private PersistentUnPairingManuallyInput(Integer unPairingManually) {
        this.UnPairingManually = unPairingManually;
    }

    public static PersistentUnPairingManuallyInput createForSave(Integer unPairingManually) {
        return new PersistentUnPairingManuallyInput(unPairingManually);
    }

    public static PersistentUnPairingManuallyInput createForLoad(Integer unPairingManually) {
        return new PersistentUnPairingManuallyInput(unPairingManually);
    }

    /**
     * Returns true for the same instance or for an object of exactly this class with an equal
     * UnPairingManually (two nulls match). Null or a subclass instance gives false.
     */
    public boolean canReuse(PersistentUnPairingManuallyInput input) {
        if (this == input) {
            return true;
        }
        if (input == null || getClass() != input.getClass()) {
            return false;
        }
        return Objects.equals(UnPairingManually, input.UnPairingManually);
    }

    public final Integer UnPairingManually;
}
