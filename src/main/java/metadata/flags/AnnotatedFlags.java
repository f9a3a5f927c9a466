package metadata.flags;

/**
 * Marker type; declares nothing beyond ReflectedElement.
 */
public interface AnnotatedFlags extends ReflectedElement {
}
