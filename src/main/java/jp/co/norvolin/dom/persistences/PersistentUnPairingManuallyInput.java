/*
 * Wraps one nullable Integer, UnPairingManually. The separate factories for saving and loading
 * build identical objects.
 */
package jp.co.norvolin.dom.persistences;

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
     * Returns true for the same instance or for any non-null object of exactly this class, without
     * comparing UnPairingManually. Null or a subclass instance gives false.
     */
    public boolean canReuse(PersistentUnPairingManuallyInput input) {
        if (this == input) {
            return true;
        }
        if (input == null || getClass() != input.getClass()) {
            return false;
        }
        return true;
    }

    public final Integer UnPairingManually;
}
