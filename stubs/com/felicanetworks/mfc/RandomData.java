// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.RandomData (proprietary, not served).
package com.felicanetworks.mfc;

public class RandomData extends Data {
    public RandomData(byte[] bytes) {
        super(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
