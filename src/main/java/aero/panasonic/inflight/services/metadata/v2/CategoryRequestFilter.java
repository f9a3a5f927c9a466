/*
 * Filter that carries seat class, root category and format on top of the shared FilterBase state,
 * and copies all of them into the parcelable that describes the request.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * Filter holding seat class, root category and format.
 *
 */

public final class CategoryRequestFilter extends FilterBase {

    public String seatClass2;
    public String rootCategory;
    public String format;

    @Override
    public void clear() {
        seatClass2 = "";
        rootCategory = "";
        format = "";
    }

    /**
     * Writes seatClass2 rather than any base-class field, so this is the value that toParcelable
     * sends.
     */
    @Override
    public void setSeatClass(final String seatClass) {
        this.seatClass2 = seatClass;
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcelable = super.toParcelable();
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);
        parcelable.setSeatClass(seatClass2);
        parcelable.setRootCategory(rootCategory);
        parcelable.setFormat(format);
        parcelable.setFrequentFlierTier(super.getFrequentFlierTier());
        // Start offset and page size are only set when a paging option exists; otherwise they are
        // left unset here.
        if (pagingOption != null) {
            parcelable.setStartOffset(pagingOption.getStartOffset());
            parcelable.setPageSize(pagingOption.getPageSize());
        }
        return parcelable;
    }
}
