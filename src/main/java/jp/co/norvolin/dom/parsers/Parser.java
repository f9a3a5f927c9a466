package jp.co.norvolin.dom.parsers;

/**
 * Converts one input to one output; any failure surfaces as an exception.
 */
public interface Parser<I, O> {
    O parse(I input) throws Exception;
}
