/*
 * Immutable request value holding the category ids whose parent media are fetched in flight.
 */
package jp.co.norvolin.dom.vos;

import androidx.annotation.NonNull;

public class ApiInFlightMediaParentParam {
    @NonNull public final String[] categoryIds;
    public ApiInFlightMediaParentParam(@NonNull String[] categoryIds) {
        this.categoryIds = categoryIds;
    }
}
