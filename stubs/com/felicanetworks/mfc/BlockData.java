// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.BlockData (proprietary, not served).
package com.felicanetworks.mfc;

public class BlockData extends Data {
    public BlockData(byte[] bytes) {
        super(bytes);
    }
}
