/*
 * Single-method interface that turns a GestureEvent into a Task2.
 */
package unnamed;

import tasks.Task2;

public interface RequestFactory {
    Task2 create(GestureEvent rootLayer);
}
