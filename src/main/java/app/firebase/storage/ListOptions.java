/*
 * Immutable pair of a page size and an optional page token, compared and hashed field by field.
 */
package app.firebase.storage;

import java.util.Objects;

/**
 * Holds ListOptions
 */
@SuppressWarnings("all")
public final class ListOptions {
    public final long maxResults;
    
    public final String pageToken;
    public ListOptions(long maxResults, String pageToken) {
        this.maxResults = maxResults;
        this.pageToken = pageToken;
    }
    @Override
    public final boolean equals(Object other) {
        if ((other == null) || !other.getClass().equals(ListOptions.class)) {
            return false;
        }
        if (this != other) {
            // Objects.equals boxes both long values and compares the numbers, so 10 and 10 are
            // equal even as distinct boxes.
            if (!Objects.equals(this.maxResults, ((ListOptions) other).maxResults)) {
                return false;
            }
            if (!Objects.equals(this.pageToken, ((ListOptions) other).pageToken)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        int i = ListOptions.class.hashCode();
        // Objects.hashCode boxes maxResults and uses Long.hashCode; a null pageToken adds 0 in the
        // next step.
        i = (i * 31) + (Objects.hashCode(this.maxResults));
        i = ((i) * 31) + (Objects.hashCode(this.pageToken));
        return i;
    }
    
    @Override
    public final String toString() {
        // The printed label is InternalListOptions, not the class name.
        return ("InternalListOptions(maxResults=" + this.maxResults + ", pageToken=") + this.pageToken + ")";
    }
    
}
