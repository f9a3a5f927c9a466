/*
 * Immutable holder for one millisecond timestamp, created only through create.
 */
package jp.co.norvolin.dom.apis;

public class ApiIntEncParam {
    public static ApiIntEncParam create(long currentTimeMillis) {
        return new ApiIntEncParam(currentTimeMillis);
    }

    private ApiIntEncParam(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public final long currentTimeMillis;
}
