/*
 * Drives the two list fragments of an offline MainActivity by calling their response and error
 * listeners directly, then reads the latest toast. VOLLEY_ERRORS is shared with MainActivityTest.
 * NoConnectionError is paired with network_error because it is a subclass of NetworkError.
 */
package nortador.com.mygroupsza.Fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import nortador.com.mygroupsza.Activities.MainActivity;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Each list's messages for a failed request, as Volley reports it, and for a malformed answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {
    /** Each kind of request error Volley reports, with the message string it shows. */
    public static final Object[][] VOLLEY_ERRORS = {
            {new TimeoutError(), R.string.timeout_error},
            {new AuthFailureError(), R.string.authentication_error},
            {new NoConnectionError(), R.string.network_error},
            {new ServerError(), R.string.serverbusy_error},
            {new ParseError(), R.string.parse_error},
    };
    private MainActivity activity;

    @Before
    public void startOffline() {
        activity = Start.startOffline();
    }

    @Test
    public void eachRequestErrorShowsItsMessage() {
        for (Object[] error : VOLLEY_ERRORS) {
            // The expected text is read from resources, so the check holds whatever the string
            // says.
            String message = activity.getString((Integer) error[1]);
            activity.categoriesFragment.getErrorListener().onErrorResponse((VolleyError) error[0]);
            // Each fragment shows the message as a toast.
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            activity.groupsFragment.getErrorListener().onErrorResponse((VolleyError) error[0]);
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aMalformedAnswerShowsTheParsersMessage() {
        // The item has cid but no category_name, so parsing throws and the exception's message
        // becomes the toast.
        activity.categoriesFragment.getResponseListener().onResponse("{\"HD_VIDEO\":[{\"cid\":\"1\"}]}");
        assertEquals("No value for category_name", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.groupsFragment.getView();
        // Set by hand so that the check below shows the failure path clears it.
        refresh.setRefreshing(true);
        // An array where an object is expected fails at the top-level parse.
        activity.groupsFragment.getResponseListener().onResponse("[]");
        assertEquals("Value [] of type org.json.JSONArray cannot be converted to JSONObject",
                ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneIsDropped() {
        // setup runs the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The listeners are taken while the screen lives and called after it is destroyed.
        Response.Listener<String> groups = controller.get().groupsFragment.getResponseListener();
        Response.ErrorListener categories = controller.get().categoriesFragment.getErrorListener();
        controller.pause().stop().destroy();
        // A complete, valid item, so the listener would go on to show it; the test passes only if
        // nothing throws.
        groups.onResponse("{\"HD_VIDEO\":[{\"id\":\"1\",\"cat_id\":\"1\",\"video_title\":\"Chess\",\"video_url\":\"u\",\n                \"category_image\":\"i\",\"category_name\":\"Games\"}]}");
        // An error arriving after destroy must also be dropped without throwing.
        categories.onErrorResponse(new TimeoutError());
    }
}
