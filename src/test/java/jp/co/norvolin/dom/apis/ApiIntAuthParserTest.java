package jp.co.norvolin.dom.apis;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The international auth page gives the member's form values, whatever text follows the form. */
@RunWith(RobolectricTestRunner.class)
public class ApiIntAuthParserTest {

    @Test
    public void theFormValuesComeBackWhenThePageEndsWithTheWordName() throws Exception {
        String page = "<form name=\"form\" method=\"post\">\n"
                + "<input type=\"hidden\" name=\"member_no\" value=\"123456789\">\n"
                + "<input type=\"hidden\" name=\"value\" value=\"V123456789\">\n"
                + "<input type=\"hidden\" name=\"value2\" value=\"W123456789\">\n"
                + "</form>\n<p>Check your member name</p>\n";
        // On a daemon thread, so that a parse that never ends fails the test instead of hanging it.
        Future<ApiIntAuthEntity> parse = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }).submit(() -> ApiIntAuthParser.getInstance().parse(page));
        ApiIntAuthEntity entity = parse.get(10, TimeUnit.SECONDS);
        assertEquals("123456789", entity.memberNo);
        assertEquals("W123456789", entity.value2);
    }
}
