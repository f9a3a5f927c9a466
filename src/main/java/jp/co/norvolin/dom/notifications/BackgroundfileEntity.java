/*
 * Base for entities parsed from a downloaded file; the self type T lets trimOrException return the
 * concrete subclass once its checks pass.
 */
package jp.co.norvolin.dom.notifications;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.enums.BackgroundfileEnum;

public abstract class BackgroundfileEntity<T extends BackgroundfileEntity> {

    private final BackgroundfileEnum fileEnum;

    protected BackgroundfileEntity(BackgroundfileEnum fileEnum) {
        this.fileEnum = fileEnum;
    }

    @NonNull
    public abstract T trimOrException() throws Exception;

    protected void checkIdentifier(String parsedIdentifier) throws Exception {
        // A null parsed identifier also throws, because equals(null) returns false.
        if (!fileEnum.identifier.equals(parsedIdentifier)) {
            throw new Exception("identifier not matched. desired-identifier=" + fileEnum.identifier + " parsed-identifier=" + parsedIdentifier);
        }
    }
}
