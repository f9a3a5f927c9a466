/*
 * Callback that receives each element as a stream, with its length.
 */
package app.dispatch2;

import java.io.IOException;

public interface ElementReader {
    void onElement(ElementInputStream in, int length) throws IOException;
}
