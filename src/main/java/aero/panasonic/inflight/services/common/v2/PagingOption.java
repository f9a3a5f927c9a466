package aero.panasonic.inflight.services.common.v2;

/**
 * Represents an object holding the values that
 * can be passed into the Content Provider to
 * support paging.
 */
public class PagingOption {

    /**
     * Starting index
     */
    public int startOffset;

    /**
     * Number of items of the page size
     */
    public int pageSize;

    /**
     * Direction of paging
     */
    public PagingDirection direction;

    /**
     * Constructor without a paging direction.
     *
     * @param so Starting index
     * @param ps Number of items of the page size
     */
    public PagingOption(final int so, final int ps) {
        // Direction is left null, which is distinct from PagingDirection.UNDEFINED.
        this(so, ps, null);
    }

    /**
     * Constructor that sets all values.
     *
     * @param so         Starting index
     * @param ps         Number of items of the page size
     * @param direction  Direction of paging
     */
    public PagingOption(final int so, final int ps, PagingDirection direction) {
        // Values are stored as given, so negative offsets or sizes are not rejected. The fields
        // are public and can also be changed without the setters.
        this.startOffset = so;
        this.pageSize = ps;
        this.direction = direction;
    }

    /**
     * Gets the direction of paging.
     *
     * @return the direction of paging
     */
    public PagingDirection getDirection() {
        return this.direction;
    }

    /**
     * Gets the number of items of the page
     *
     * @return the pageSize
     */
    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * Gets the starting index
     *
     * @return the startOffset
     */
    public int getStartOffset() {
        return this.startOffset;
    }

    /**
     * Sets the direction of paging
     *
     * @param direction the direction of paging
     */
    public void setDirection(PagingDirection direction) {
        this.direction = direction;
    }

    /**
     * Sets the number of items of the page
     *
     * @param pageSize the page size
     */
    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Sets the starting index
     *
     * @param startOffset the start offset
     */
    public void setStartOffset(final int startOffset) {
        this.startOffset = startOffset;
    }

}
