/*
 * Two constant arrays of attribute resource ids, kept in a fixed order.
 */
package styleattrs;

public abstract class StyleAttrs {
    public static final int[] attrsPrimary = {2130969289, 2130969762};
    public static final int[] attrsSecondary = {
            16842931, 2130969304, 2130969305, 2130969306, 2130969355, 2130969365,
            2130969366
    };
}
