// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.FelicaException (proprietary, not served).
package com.felicanetworks.mfc;

public class FelicaException extends Exception {
    private final int type;

    public FelicaException(int type, String message) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
