package metadata.flags;

/**
 * Flags on properties
 */
public interface PropertyFlags extends kotlin.reflect.KCallable {

    /**
     * Is this property a constant?
     */
    boolean isConst();

    /**
     * Is this property a lateinit var?
     */
    boolean isLateinit();
}
