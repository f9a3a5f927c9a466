package metadata.flags;

/**
 * Member flags on property setters
 */
public interface PropertySetterFlags extends BaseFunctionFlags, kotlin.jvm.functions.Function1 {
}
