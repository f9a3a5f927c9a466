package metadata.flags;

/**
 * Member flags on functions
 */
public interface ExtensionFlags extends InlineFunctionFlags, kotlin.jvm.functions.Function2 {
}
