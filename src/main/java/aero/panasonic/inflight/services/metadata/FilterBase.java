package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A FilterBase is a abstract class holding common fields for any filters.
 */
abstract class FilterBase {

    protected FlightIdentifierAttrs mFlightIdentifierAttrs = null;
    protected String mSeatClass;
    protected PagingOption mPagingOption;
    protected String mFrequentFlierTier;
    /**
     * Starts as an empty set, but the setter accepts null. Subclasses that send it check for both.
     */
    protected Set<String> mRequestedFields = new HashSet<String>();

    public FilterBase() {}

    public String getFrequentFlierTier() {
        return mFrequentFlierTier;
    }

    public PagingOption getPagingOption() {
        return mPagingOption;
    }

    public Set<String> getRequestedFields() {
        return mRequestedFields;
    }

    public String getSeatClass() {
        return mSeatClass;
    }

    /**
     * Joins in iteration order, so a HashSet has no fixed order. For example, {"a", "b"} with ","
     * gives "a,b" or "b,a". A null or empty set gives "".
     */
    public String join(java.util.Set<String> items, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        if (items != null) {
            Iterator<String> iterator = items.iterator();
            if (iterator.hasNext()) {
                stringBuilder.append(iterator.next());
            }
            while (iterator.hasNext()) {
                stringBuilder.append(separator);
                stringBuilder.append(iterator.next());
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Stored as given. Subclasses pass it to the parcelable unchanged.
     */
    public void setFlightIdentifierAttris(FlightIdentifierAttrs mFlightIdentifierAttrs) {
        this.mFlightIdentifierAttrs = mFlightIdentifierAttrs;
    }

    /**
     * FrequentFlierTier is the tier of the guest determined by the system.
     * It is used to give access to content based on the tiers.
     *
     * @param frequentFlierTier string set from the system
     */
    public void setFrequentFlierTier(String frequentFlierTier) {
        this.mFrequentFlierTier = frequentFlierTier;
    }

    /**
     * Set page size and start offset of API result.
     *
     * @param pagingOption start offset of API result
     */
    public void setPagingOption(PagingOption pagingOption) {
        mPagingOption = pagingOption;
    }

    public void setRequestedFields(Set<String> requestedFields) {
        this.mRequestedFields = requestedFields;
    }

    public void setSeatClass(String seatClass) {
        this.mSeatClass = seatClass;
    }

    /**
     * Each subclass chooses which of the common fields it copies into the request.
     */
    public abstract MetadataFilterParcelable toParcelable();

}
