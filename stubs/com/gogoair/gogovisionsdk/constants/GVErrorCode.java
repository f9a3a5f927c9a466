// Stand-in for Gogo Vision SDK's com.gogoair.gogovisionsdk.constants.GVErrorCode (proprietary, not served).
package com.gogoair.gogovisionsdk.constants;

public enum GVErrorCode {
    SERVICE_NOT_AVAILABLE(1);

    private final int value;

    GVErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
