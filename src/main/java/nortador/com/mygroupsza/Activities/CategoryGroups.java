/*
 * Shows the groups of one category in a swipe-to-refresh list, using the category id and name
 * passed in the launching intent's extras. onCreate builds the request URL from the id and calls
 * getGroups, which, when online, starts GetGroupsTask. The task enqueues a Volley GET on a queue
 * kept in requestQueue and created on first use. The response listener parses the JSON into Group
 * objects and hands them to updateAdapters, while the error listener turns the Volley error type
 * into a message; both paths stop the refresh spinner. onDestroy stops the shared queue.
 */
package nortador.com.mygroupsza.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import nortador.com.mygroupsza.Adapters.GroupsRecyclerAdapter;
import nortador.com.mygroupsza.Functions.ConnectionHandler;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.models.Group;

public class CategoryGroups extends AppCompatActivity {


    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ConnectionHandler connectionHandler;
    /**
     * Read from the intent extras in onCreate; categoryId goes into API and categoryName into the
     * toolbar title.
     */
    public String categoryId, categoryName;
    /**
     * Handed to the adapter at construction; getGroups checks its size to decide whether a fetch
     * runs.
     */
    public List<Group> groupsList;
    private RecyclerView groupsRecyclerView;
    private RecyclerView.LayoutManager recyclerViewlayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView.Adapter groupsRecyclerAdapter;
    /**
     * Endpoint URL with the category id in its query string, fixed once in onCreate and read by
     * every GetGroupsTask.
     */
    public String API;
    public ImageView backBtn;
    /**
     * Created on the first fetch and reused after that, so it stays null if no fetch ever started;
     * onDestroy checks for that.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_groups);
        connectionHandler = new ConnectionHandler(this);
        groupsList = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.category_groups_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.category_title);
        backBtn = (ImageView) findViewById(R.id.awv_toolbar_backBtn);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        try {
            // getExtras() returns null when the intent carries no extras; the NullPointerException
            // is caught below, leaving categoryId and categoryName null and the title unset.
            categoryName = getIntent().getExtras().getString("category_name");
            categoryId = getIntent().getExtras().getString("category_id");
            toolbarTitle.setText(categoryName);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // Plain string concatenation: an id of 7 gives a query ending in cat_id=7, and a null
        // categoryId becomes the text null in the query.
        API = "http://groups.example/groups/api.php?cat_id="+categoryId;

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        groupsRecyclerView = (RecyclerView) findViewById(R.id.groups_recycler);
        groupsRecyclerAdapter = new GroupsRecyclerAdapter(this, groupsList);

        // Tells RecyclerView that changes to the adapter's contents don't change its own size, so
        // it can skip a full relayout.
        groupsRecyclerView.setHasFixedSize(true);
        // Increase RecyclerView cache
        groupsRecyclerView.setItemViewCacheSize(20);
        groupsRecyclerView.setDrawingCacheEnabled(true);
        groupsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerViewlayoutManager = new LinearLayoutManager(this);
        groupsRecyclerView.setLayoutManager(recyclerViewlayoutManager);

        // Must come before setAdapter, because RecyclerView.Adapter throws IllegalStateException
        // if stable ids are changed once it has observers.
        groupsRecyclerAdapter.setHasStableIds(true);
        groupsRecyclerView.setAdapter(groupsRecyclerAdapter);


        // groupsList was just created empty, so this first call starts a fetch whenever the device
        // is online.
        getGroups(false);
        // GET New Groups
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Passing false means a swipe refetches only while groupsList is empty; otherwise
                // getGroups just stops the spinner and re-binds the current list.
                getGroups(false);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryGroups.this.onBackPressed();
            }
        });
        // Applies the slide animations to the transition that opened this screen.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    /**
     * The fetch runs only when online, and only if the list is empty or refresh is true. It
     * clears groupsList first so a new fetch starts from nothing.
     */
    public void getGroups(boolean refresh) {
        if (connectionHandler.isConnected()) {
            if ((groupsList.size() == 0) || refresh) {
                // Turned on before the task starts so the spinner covers the whole request;
                // updateAdapters and both listeners turn it off.
                swipeRefreshLayout.setRefreshing(true);
                groupsList.clear();
                new GetGroupsTask().execute();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                ((GroupsRecyclerAdapter) groupsRecyclerAdapter).updateGroupsList(groupsList);
            }
        } else {
            // The Snackbar anchors on the view with id fab, and the refresh spinner stops.
            Snackbar.make(findViewById(R.id.fab), "No internet connection", Snackbar.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Update the RecycleView with the List of Groups
     * @param responseGroups the List of the Groups received from the Server Response
     */
    public void updateAdapters(List<Group> responseGroups) {
        // An empty response never reaches the adapter, so the rows already shown stay in place;
        // the spinner stops after the update.
        try {
            if (responseGroups.size() != 0)
                ((GroupsRecyclerAdapter) groupsRecyclerAdapter).updateGroupsList(responseGroups);
            swipeRefreshLayout.setRefreshing(false);
        } catch (NullPointerException e) {
            if (responseGroups.size() != 0)
                ((GroupsRecyclerAdapter) groupsRecyclerAdapter).updateGroupsList(responseGroups);
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The spinner stops before the message is picked and shown.
                swipeRefreshLayout.setRefreshing(false);
                // Any error type other than the five checked below, such as a plain VolleyError,
                // leaves message null.
                String message = null;

                // Each branch tests the concrete Volley error class and picks the matching string
                // resource.
                if (volleyError instanceof TimeoutError) {
                    // RequestHandler is taking Long
                    message = getResources().getString(R.string.timeout_error);

                } else if (volleyError instanceof AuthFailureError) {
                    //AuthenticationRequest error
                    message = getResources().getString(R.string.authentication_error);
                } else if (volleyError instanceof NetworkError) {
                    //Network is not available
                    message = getResources().getString(R.string.network_error);

                } else if (volleyError instanceof ServerError) {
                    //Server responded with an error
                    message = getResources().getString(R.string.serverbusy_error);

                } else if (volleyError instanceof ParseError) {
                    // Parsing Failed
                    message = getResources().getString(R.string.parse_error);
                }
                // If Snackbar.make throws, for example when no view with id fab exists in this
                // layout, the same message is shown as a Toast instead.
                try {
                    Snackbar.make(findViewById(R.id.fab), message, Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CategoryGroups.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    /**
     * Listener for a successful request
     *
     * @return listener that parses the String Response into Groups
     */
    protected Response.Listener<String> getResponseListener() {

        // Created once per call, and GetGroupsTask calls this method for each fetch, so every
        // request collects into its own fresh list and not into groupsList.
        final List<Group> responseGroups = new ArrayList<>();

        return new Response.Listener<String>() {
            @Override
            /**
             * @param response The String Response from the Server
             */
            public void onResponse(String response) {
                Group group;
                try {
                    // Expects an object whose HD_VIDEO value is read as a string and parsed again
                    // as an array; getString also returns the JSON text of a nested array, so
                    // either form parses.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("HD_VIDEO"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Every element must carry all six keys; video_title and video_url map
                        // onto the group's title and URL.
                        group = new Group();
                        group.setId(json.getString("id"));
                        group.setCatId(json.getString("cat_id"));
                        group.setGroupTitle(json.getString("video_title"));
                        group.setGroupUrl(json.getString("video_url"));
                        group.setCatImage(json.getString("category_image"));
                        group.setCategoryName(json.getString("category_name"));
                        responseGroups.add(group);
                    }
                    // Reached only if every element parsed; with three elements where the second
                    // lacks cat_id, the catch runs and none of the three are shown.
                    updateAdapters(responseGroups);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    // The spinner stops and the exception text is shown, with the same
                    // Snackbar-then-Toast fallback as the error listener.
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        Snackbar.make(findViewById(R.id.fab), jsonException.getMessage(), Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(CategoryGroups.this, jsonException.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is gone; the null check covers a screen that never fetched.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    //To get Groups from the Server Asynchrounously
    class GetGroupsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread but only builds and enqueues the request; Volley does the
            // network work on its own threads and calls the listeners on the main thread, which
            // lets them update views.
            GetGroupsRequest getGroupslistRequest =
                    new GetGroupsRequest(API, getResponseListener(), getErrorListener());
            // One queue serves every fetch until onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(CategoryGroups.this);
            }
            requestQueue.add(getGroupslistRequest);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * A plain GET string request; the listeners passed in receive the response text or the error.
     */
    class GetGroupsRequest extends StringRequest {

        /**
         * Nothing here adds to this map, and Volley only sends getParams as a body for POST or
         * PUT, so for this GET the category id travels in the URL alone.
         */
        private Map<String, String> params;

        public GetGroupsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, listener, errorListener);
            params = new HashMap<>();
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
