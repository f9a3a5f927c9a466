package metadata.flags;

/**
 * Marker type; declares nothing beyond KAnnotatedElement.
 */
public interface AnnotatedFlags extends kotlin.reflect.KAnnotatedElement {
}
