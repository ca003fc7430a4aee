/*
 * Each test gets a fresh local API started from the data file and stops it afterwards, then drives
 * the real activities through Robolectric and the Start helpers. Activities that the app starts do
 * not run on their own: a test reads the started intent and builds that activity from it. The
 * checks are made on the texts shown, the intents started and the toasts.
 */
package nortador.com.mygroupsza.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import groupsapi.GroupsApiServer;
import nortador.com.mygroupsza.R;

import static nortador.com.mygroupsza.Start.idleUntil;
import static nortador.com.mygroupsza.Start.screenTexts;
import static nortador.com.mygroupsza.Start.startMainActivity;
import static nortador.com.mygroupsza.Start.swipeToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list jobs as a user runs them, against the local groups API (stubs/api) and its data file.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsApiTest {
    private GroupsApiServer server;

    @Before
    public void startServer() throws Exception {
        server = GroupsApiServer.start(GroupsApiServer.DATA_FILE);
    }

    @After
    public void stopServer() {
        // This is null once the server-down test has stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aCategoryOpensWithExactlyItsGroups() throws Exception {
        MainActivity activity = startMainActivity();
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.category_recycler);
        // The data file's four categories, one tile each.
        assertEquals(4, activity.categoryRecyclerAdapter.getItemCount());
        // Index 2 is the first tile's name; two other texts come before it on the screen.
        assertEquals("Sports", screenTexts(activity).get(2));
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryGroups.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("category_id"));
        assertEquals("Sports", intent.getStringExtra("category_name"));
        // The started intent is only recorded, so the test builds CategoryGroups from it to make
        // it run its request.
        CategoryGroups groups = Robolectric.buildActivity(CategoryGroups.class, intent).setup().get();
        idleUntil(() -> groups.groupsRecyclerAdapter.getItemCount() > 0);
        // The first text is Sports, then come three groups, each as its title followed by its
        // category name; no group of another category shows.
        assertEquals(Arrays.asList("Sports", "Running Club", "Sports", "Cricket Talk", "Sports", "Football Fans", "Sports"),
                screenTexts(groups));
        groups.backBtn.performClick();
        assertTrue(groups.isFinishing());
    }

    @Test
    public void latestGroupsComeNewestFirstWithAnAdRowAndOpenTheirLink() throws Exception {
        MainActivity activity = startMainActivity();
        activity.tabLayout.getTabAt(1).select();
        RecyclerView groups = (RecyclerView) activity.findViewById(R.id.groups_recycler);
        // Seven groups plus one ad row, which sits at position 4.
        assertEquals(8, activity.groupsRecyclerAdapter.getItemCount());
        // Texts 6 to 11 are the three newest groups, each as its title then its category name.
        assertEquals(Arrays.asList("Exam Prep", "Study", "Running Club", "Sports", "Gospel Choir", "Music"),
                screenTexts(activity).subList(6, 12));
        groups.scrollToPosition(5);
        // Position 4 only gets a holder once it is laid out, so the test waits for that.
        idleUntil(() -> groups.findViewHolderForAdapterPosition(4) != null);
        ViewGroup adRow = (ViewGroup) groups.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(R.id.native_banner_ad_container, adRow.getId());

        // The group after the ad row is the fifth, not the sixth.
        groups.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Tapping a group row opens its URL with ACTION_VIEW.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://chat.example/invite/cricket"), intent.getData());

        // Refreshing rebinds the ad row to one ad, and starts no more request threads.
        int threads = Thread.activeCount();
        for (int i = 0; i < 2; i++) {
            // Each refresh installs a new list object, so waiting for the reference to change
            // waits for the answer.
            List<?> shown = activity.groupsList;
            swipeToRefresh((SwipeRefreshLayout) activity.groupsFragment.getView());
            idleUntil(() -> activity.groupsList != shown);
        }
        // One more simulated second lets posted work finish before the counts are taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, adRow.getChildCount());
        // Two refreshes may add a few threads, but fewer than five.
        assertTrue(Thread.activeCount() - threads < 5);
    }

    @Test
    public void anAddedGroupShowsFirstInLatestGroups() throws Exception {
        MainActivity activity = startMainActivity();
        activity.addLinkButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddGroupLink.class.getName(), intent.getComponent().getClassName());
        AddGroupLink addGroupLink = Robolectric.buildActivity(AddGroupLink.class, intent).setup().get();
        // Once its GET answers, the picker holds the same four categories.
        idleUntil(() -> addGroupLink.categorySpinner.getCount() == 4);

        addGroupLink.groupName.setText("Chess Club");
        // With the link still empty the send is refused and the snackbar text shows.
        addGroupLink.sendButton.performClick();
        idleUntil(() -> screenTexts(addGroupLink).contains("Enter the group's name and link and pick its category"));
        addGroupLink.groupLink.setText("https://chat.example/invite/chess");
        // Position 2 is the Study category, which the new group's row shows below its title.
        addGroupLink.categorySpinner.setSelection(2);
        addGroupLink.sendButton.performClick();
        idleUntil(addGroupLink::isFinishing);
        assertEquals("Group link sent", ShadowToast.getTextOfLatestToast());

        swipeToRefresh((SwipeRefreshLayout) activity.groupsFragment.getView());
        // Seven groups from before, plus the one just added.
        idleUntil(() -> activity.groupsList.size() == 8);
        activity.tabLayout.getTabAt(1).select();
        // The new group comes first, its category name next, then the group that was newest
        // before.
        assertEquals(Arrays.asList("Chess Club", "Study", "Exam Prep"), screenTexts(activity).subList(6, 9));
    }

    @Test
    public void withTheServerDownTheListsShowTheNetworkMessage() throws Exception {
        // Stopped before the activity starts, so both of its list requests fail.
        server.stop();
        server = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One toast comes from each list.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.categoriesFragment.getView()).isRefreshing());
        assertFalse(((SwipeRefreshLayout) activity.groupsFragment.getView()).isRefreshing());

        // Here the message shows as a text on the screen, not as a toast.
        CategoryGroups groups = Robolectric.buildActivity(CategoryGroups.class,
                new Intent().putExtra("category_id", "1")).setup().get();
        idleUntil(() -> screenTexts(groups).contains(groups.getString(R.string.network_error)));
        assertFalse(((SwipeRefreshLayout) groups.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }
}
