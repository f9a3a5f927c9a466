package aero.panasonic.inflight.services.extvmetadata;

/**
 * Width and height of a requested image; -1 when not set.
 */
public final class ImageDimension {

    /**
     * -1 in either field means not set. That is the default an image request uses when no size is
     * passed.
     */
    public int width = -1;

    public int height = -1;

    @Override
    public boolean equals(Object aObject) {
        boolean isEqual = false;
        if (aObject instanceof ImageDimension) {
            // Identity shortcut. It is reached only after the instanceof check, so null never
            // compares equal.
            if (aObject == this) { //NOSONAR
                isEqual = true;
            } else {
                ImageDimension otherObj = (ImageDimension) aObject;
                if (width == otherObj.width && height == otherObj.height) {
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    /**
     * Gets the image height.
     *
     * @return Image height as an int.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the image width.
     *
     * @return Image width as an int.
     */
    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Equal width and height give equal hashes, as equals requires. Example: 520x246 gives
        // 520*37+246 = 19486. Distinct sizes can collide, such as 0x37 and 1x0, and large widths
        // wrap on overflow.
        int hash = width * 37 + height;
        return hash;
    }

    /**
     * Set Height.
     *
     * @param aHeight height
     */
    public void setHeight(int aHeight) {
        height = aHeight;
    }

    /**
     * Set width.
     *
     * @param aWidth width
     */
    public void setWidth(int aWidth) {
        width = aWidth;
    }

    @Override
    public String toString() {

        return new StringBuilder()
                .append("[ Width: ")
                .append(width)
                .append(", Height: ")
                .append(height)
                .append(" ]")
                .toString();
    }
}
