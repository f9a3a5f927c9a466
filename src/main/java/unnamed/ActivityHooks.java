/*
 * Declares three callbacks covering an activity's creation, a view being attached to it, and a
 * start event.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public interface ActivityHooks {

    void onActivityCreated(Activity activity);

    void onViewAttached(View view, Activity activity);

    void onStart();
}
