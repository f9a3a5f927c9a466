/*
 * Inflates the real cell layout without a parent, binds a controller to it and reads the caption
 * after a type change. The plain Application in @Config keeps the app's own Application class from
 * starting.
 */
package jp.co.norvolin.dom.viewcontrollers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The timeline header's caption-and-value cells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AirportDataViewControllerTest {

    @Test
    public void aTypeChangeBeforeAnyValueShowsTheNewCaption() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(R.layout.include_airport_date, null);
        AirportDataViewController<String> cell = AirportDataViewController.setup(view,
                AirportDataViewController.Type.BOARDING_DAY);

        // No value has been set yet, so this checks that setType alone redraws the caption.
        cell.setType(AirportDataViewController.Type.DEPARTURE_DATE);

        TextView caption = view.findViewById(R.id.text_sub);
        assertEquals(context.getString(R.string.timeline_utils_departureDate), caption.getText().toString());
    }
}
