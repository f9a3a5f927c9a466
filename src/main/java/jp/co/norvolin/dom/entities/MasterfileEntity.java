/*
 * Base of every master-file entity. It keeps the MasterFileEnum that a subclass passes in. It lets
 * subclasses reject a parsed identifier that differs from that enum's identifier. It also requires
 * each subclass to supply trimOrException, which returns an instance of the subclass type.
 */
package jp.co.norvolin.dom.entities;

import jp.co.norvolin.dom.enums.MasterFileEnum;

public abstract class MasterfileEntity<T extends MasterfileEntity> {
    private final MasterFileEnum masterFileEnum;

    protected MasterfileEntity(MasterFileEnum masterFileEnum) {
        this.masterFileEnum = masterFileEnum;
    }

    /**
     * The parsed value is the argument to equals, so a null identifier from the JSON throws here
     * with "null" in the message, rather than failing later.
     */
    protected void checkIdentifer(String identifer) throws Exception {
        if (!masterFileEnum.identifier.equals(identifer)) {
            throw new Exception("identifier not matched. desired-identifier=" + masterFileEnum.identifier + " parsed-identifier=" + identifer);
        }
    }

    public abstract T trimOrException() throws Exception;
}
