package metadata.flags;

/**
 * Member flags on functions
 */
public interface FunctionFlags extends kotlin.reflect.KCallable, kotlin.Function {

    /**
     * Is this declaration external?
     */
    boolean isExternal();

    /**
     * Is this function an infix function?
     */
    boolean isInfix();

    /**
     * Is this declaration inline?
     */
    boolean isInline();

    /**
     * Is this function an operator function?
     */
    boolean isOperator();

    /**
     * Is this function suspending?
     */
    @Override
    boolean isSuspend();
}
