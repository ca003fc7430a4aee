/*
 * main hands this class to JUnit, so its one test runs under Robolectric's runner with an Android
 * environment, then exits with 0 or 1 on the result. The test starts the local API, opens
 * MainActivity, waits for both lists and prints every shown text, stopping the server in any case.
 * The static helpers are what the tests use: they open the screen online or offline, run the main
 * looper until a condition holds, fire a refresh and collect the shown texts.
 */
package nortador.com.mygroupsza;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import groupsapi.GroupsApiServer;
import nortador.com.mygroupsza.Activities.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host and the local groups API
 * (stubs/api) as its server: opens MainActivity, waits until both lists have answered and prints
 * the texts that the screen shows. Run by `mvn -q test-compile exec:exec`, not by the tests; the
 * tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Calling showMainActivity directly would lack the Android environment that only the
        // Robolectric runner sets up.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showMainActivity() throws Exception {
        GroupsApiServer server = GroupsApiServer.start(GroupsApiServer.DATA_FILE);
        try {
            for (String text : screenTexts(startMainActivity())) {
                System.out.println(text);
            }
        } finally {
            server.stop();
        }
    }

    /** Opens MainActivity and waits until both of its lists have answered. */
    public static MainActivity startMainActivity() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both adapters must hold items, which means both requests have answered.
        idleUntil(() -> activity.categoryRecyclerAdapter.getItemCount() > 0
                && activity.groupsRecyclerAdapter.getItemCount() > 0);
        return activity;
    }

    /** Opens MainActivity with no connection, so that it fetches nothing. */
    public static MainActivity startOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network makes ConnectionHandler report no connection.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, as Android would, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 10 ms of looper time, then sleeps 20 ms so Volley's threads can answer;
        // 500 rounds of 20 ms give the 10 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        // Checked again because the loop also ends when the rounds run out.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the screen did not get there in time");
        }
    }

    /** Calls the listener that a pull-down gesture on the layout calls. */
    public static void swipeToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the layout's private listener field by reflection and calls it directly, without
        // any gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of the shown text views in the activity's window, in layout order. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only texts that are shown, together with their parents, and are not empty are kept.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first, each parent before its children, so the order follows the view tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
