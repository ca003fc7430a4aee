/*
 * Every test starts MainActivity after Start.startOffline has removed the active network, so
 * nothing depends on a server being up. The tests click views and menu items and answer the back
 * dialog. They also call the listeners of CategoryGroups and AddGroupLink directly, then check the
 * intents started and the texts shown.
 */
package nortador.com.mygroupsza.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;

import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nortador.com.mygroupsza.Fragments.ErrorsTest;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.Start;

import static nortador.com.mygroupsza.Start.idleUntil;
import static nortador.com.mygroupsza.Start.screenTexts;
import static nortador.com.mygroupsza.Start.swipeToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs that need no server, run with no connection so that nothing is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The app's store page, expected both in the share text and in the rate link.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.bongogroups.myapp";
    private MainActivity activity;

    @Before
    public void startOffline() {
        activity = Start.startOffline();
    }

    @Test
    public void withNoConnectionTheListsSayNoInternet() throws Exception {
        // Offline, the screen must come to show this text.
        idleUntil(() -> screenTexts(activity).contains("No internet connection"));
    }

    @Test
    public void tappingATabsViewMovesThePagerToItsPage() {
        assertEquals(2, activity.tabLayout.getTabCount());
        // The second tab's custom view is the tab_two field, so clicking that view is the same as
        // clicking the tab.
        assertSame(activity.tab_two, activity.tabLayout.getTabAt(1).getCustomView());
        activity.tab_two.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Clicking the first tab's view returns the pager to page 0.
        activity.tab_one.performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void shareSendsTheStoreLinkAndRateOpensTheStorePage() {
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text may start with anything but must end with a space followed by the store page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE_PAGE));

        shadowOf(activity).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE_PAGE), rate.getData());
    }

    @Test
    public void backAsksForARating() {
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the work queued by the click is done before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The negative button opens the store app's page for this package and leaves the screen
        // open.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button closes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoryGroupsAndAddGroupLinkShowAMessageForEachRequestError() throws Exception {
        Intent intent = new Intent(activity, CategoryGroups.class).putExtra("category_id", "1");
        CategoryGroups groups = Robolectric.buildActivity(CategoryGroups.class, intent).setup().get();
        for (Object[] error : ErrorsTest.VOLLEY_ERRORS) {
            // Each Volley error is fed straight in, and its message string must then appear on the
            // screen.
            groups.getErrorListener().onErrorResponse((VolleyError) error[0]);
            idleUntil(() -> screenTexts(groups).contains(groups.getString((Integer) error[1])));
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) groups.findViewById(R.id.swipe_refresh_layout);
        swipeToRefresh(refresh);
        // Offline, a pull-down ends at once without refreshing.
        assertFalse(refresh.isRefreshing());
        refresh.setRefreshing(true);
        // An item with no cat_id makes the parser's message show and clears the refresh indicator.
        groups.getResponseListener().onResponse("{\"HD_VIDEO\":[{\"id\":\"1\"}]}");
        idleUntil(() -> screenTexts(groups).contains("No value for cat_id"));
        assertFalse(refresh.isRefreshing());

        // With no server, AddGroupLink's category fetch fails first.
        AddGroupLink addGroupLink = Robolectric.buildActivity(AddGroupLink.class).setup().get();
        // Waits for the failed GET's network_error text before feeding the errors in by hand.
        idleUntil(() -> screenTexts(addGroupLink).contains(addGroupLink.getString(R.string.network_error)));
        for (Object[] error : ErrorsTest.VOLLEY_ERRORS) {
            // Same mapping as in CategoryGroups: each error class gives its own string.
            addGroupLink.getErrorListener().onErrorResponse((VolleyError) error[0]);
            idleUntil(() -> screenTexts(addGroupLink).contains(addGroupLink.getString((Integer) error[1])));
        }
    }
}
