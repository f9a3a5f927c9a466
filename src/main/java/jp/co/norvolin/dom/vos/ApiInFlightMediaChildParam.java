/*
 * Immutable request value holding the parent media URI for fetching an in-flight item's child
 * media.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;

public class ApiInFlightMediaChildParam {
    @NonNull public final String parentMediaUri;
    public ApiInFlightMediaChildParam(@NonNull String parentMediaUri) {
        this.parentMediaUri = parentMediaUri;
    }
}
