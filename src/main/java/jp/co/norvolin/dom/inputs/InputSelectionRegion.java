/*
 * An empty class: it declares no fields or methods of its own.
 */
package jp.co.norvolin.dom.inputs;

public class InputSelectionRegion {


}
