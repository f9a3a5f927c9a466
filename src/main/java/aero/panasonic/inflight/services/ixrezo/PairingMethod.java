package aero.panasonic.inflight.services.ixrezo;

/**
 * Pairing method enums to pair with ife.
 */
public enum PairingMethod {
    /**
     * getValue returns these strings, not the constant names. Editing them changes what callers
     * receive.
     */
    PAIR_WITH_PASSCODE("pair_with_passcode"),
    PAIR_WITH_QR("pair_with_qr_code"),
    PAIR_THROUGH_NFC("pair_through_nfc");

    private final String methodName;

    PairingMethod(String methodName) {
        this.methodName = methodName;
    }

    /**
     * To get enum value in string format.
     *
     * @return name of enum as string
     */
    public final String getValue() {
        return methodName;
    }
}
