package metadata.flags;

/**
 * Member flags on property setters
 */
public interface FunctionSetterFlags extends BaseFunctionFlags, kotlin.jvm.functions.Function2 {
}
