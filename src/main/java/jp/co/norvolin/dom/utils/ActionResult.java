/*
 * Pairs a status with a value, both of caller-chosen types, in two final fields built through
 * create. Either one may be null.
 */
package jp.co.norvolin.dom.utils;

public class ActionResult<Status , Value> {

    public final Status status;

    public final Value value;

    private ActionResult(Status status, Value value) {
        this.status = status;
        this.value = value;
    }

    public static <Status , Value> ActionResult<Status , Value> create(Status status, Value value) {
        return new ActionResult<>(status, value);
    }

}
