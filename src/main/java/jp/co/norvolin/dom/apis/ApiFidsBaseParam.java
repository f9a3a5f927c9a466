/*
 * Single accessor for the identifier a fids request parameter supplies.
 */
package jp.co.norvolin.dom.apis;

public interface ApiFidsBaseParam {
    String getFidsIdentifer();
}
