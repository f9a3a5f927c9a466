/*
 * Holds one Long value, jalInformationLastDisplayTimeMillis, in a Val. createForSave keeps a
 * caller's Val, and createForLoad wraps a raw Long with Val.of; the private constructor is
 * reachable only through these two.
 */
package jp.co.norvolin.dom.inputs;

import jp.co.norvolin.dom.utils.Val;

public class InputHomeJp {

    public final Val<Long> jalInformationLastDisplayTimeMillis;

    private InputHomeJp(Val<Long> jalInformationLastDisplayTimeMillis) {
        this.jalInformationLastDisplayTimeMillis = jalInformationLastDisplayTimeMillis;
    }

    public static InputHomeJp createForSave(Val<Long> jalInformationLastDisplayTimeMillis) {
        return new InputHomeJp(jalInformationLastDisplayTimeMillis);
    }
    
    public static InputHomeJp createForLoad(Long jalInformationLastDisplayTimeMillis) {
        return new InputHomeJp(Val.of(jalInformationLastDisplayTimeMillis));
    }
    
}
