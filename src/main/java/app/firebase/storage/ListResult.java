/*
 * Immutable result page holding item and prefix lists plus the token for the next page; equality
 * and hashing cover all three fields.
 */
package app.firebase.storage;

import java.util.Objects;

import java.util.List;

/**
 * Holds ListResult
 */
@SuppressWarnings("all")
public final class ListResult {
    public final List items;
    
    public final String pageToken;
    
    public final List prefixes;
    /**
     * The lists are stored by reference as passed, so later changes to those list objects show
     * through equals, hashCode and toString.
     */
    public ListResult(List items, List prefixes, String pageToken) {
        this.items = items;
        this.pageToken = pageToken;
        this.prefixes = prefixes;
    }
    @Override
    public final boolean equals(Object other) {
        if ((other == null) || !other.getClass().equals(ListResult.class)) {
            return false;
        }
        // Identity skips the field checks; otherwise items, pageToken and prefixes must all match,
        // with two nulls counting as equal.
        if (this != other) {
            if (!Objects.equals(this.items, ((ListResult) other).items)) {
                return false;
            }
            if (!Objects.equals(this.pageToken, ((ListResult) other).pageToken)) {
                return false;
            }
            if (!Objects.equals(this.prefixes, ((ListResult) other).prefixes)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        int i = ListResult.class.hashCode();
        i = (i * 31) + (Objects.hashCode(this.items));
        i = (i * 31) + (Objects.hashCode(this.pageToken));
        i = ((i) * 31) + (Objects.hashCode(this.prefixes));
        return i;
    }
    
    @Override
    public final String toString() {
        // Output labels the class InternalListResult and the last field prefixs.
        return (((("InternalListResult(items=" + this.items) + ", pageToken=") + this.pageToken) + ", prefixs=") + this.prefixes + ")";
    }
    
}
