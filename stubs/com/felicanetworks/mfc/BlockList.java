// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.BlockList (proprietary, not served).
package com.felicanetworks.mfc;

import java.util.ArrayList;

public class BlockList extends ArrayList<Block> {
}
