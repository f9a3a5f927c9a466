/*
 * Optional settings for a media item request: the fields to return, a seat class and a paging
 * option.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;

import java.util.Set;

public final class MediaItemRequestAttrs {
    /**
     * Raw Set field; getSelectedFields hands it back as Set<String> without any check on the
     * element types.
     */
    public Set selectedFields;
    public String seatClass;
    public PagingOption pagingOption;

    public PagingOption getPagingOption() {
        return this.pagingOption;
    }

    public Set<String> getSelectedFields() {
        return this.selectedFields;
    }

    public void setPagingOption(PagingOption pagingOption) {
        this.pagingOption = pagingOption;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public void setSelectedFields(Set<String> set) {
        this.selectedFields = set;
    }
}
