/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package jp.co.norvolin.dom.inflight;

public class InFlightSearchMediaInfo {
}
