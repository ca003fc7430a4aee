/*
 * Shows categories in a two-column grid and fills it from a server fetch. onCreateView builds the
 * adapter over MainActivity's shared categoriesList, attaches it and calls getCategories, and a
 * swipe refresh calls the same method. When connected, getCategories clears the list and
 * GetCategoriesTask queues a Volley GET. Its response listener parses the JSON into Category
 * objects and hands them to updateAdapters, while its error listener stops the spinner and shows a
 * message. The request queue is made on the first fetch and stopped in onDestroy.
 */
package nortador.com.mygroupsza.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import nortador.com.mygroupsza.Activities.MainActivity;
import nortador.com.mygroupsza.Adapters.CategoryRecyclerAdapter;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.models.Category;

public class CategoriesFragment extends Fragment {

    private String API = "https://api.example/groups/api.php?cat_list";

    private RecyclerView categoriesRecyclerView;
    private GridLayoutManager gridLayoutManager;

    private View rootView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RequestQueue requestQueue;

    public int SWIPE_REFRESH_ITERATION = 3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        //Swipe refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        //Categories recycler view
        categoriesRecyclerView = (RecyclerView) rootView.findViewById(R.id.category_recycler);

        //instantiate the adapter
        ((MainActivity)getActivity()).categoryRecyclerAdapter = new CategoryRecyclerAdapter(getActivity(), ((MainActivity)getActivity()).categoriesList);

        //recycler view settings
        categoriesRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready, so scrolling back to them does not rebind.
        categoriesRecyclerView.setItemViewCacheSize(20);

        categoriesRecyclerView.setDrawingCacheEnabled(true);
        categoriesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        //Setting the layout manager on the recycler view
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // With the two columns set just above, six categories fill three rows, laid out top to
        // bottom.
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        categoriesRecyclerView.setLayoutManager(gridLayoutManager);

        //Set adapter on categories recycler view
        ((MainActivity)getActivity()).categoryRecyclerAdapter.setHasStableIds(true);
        // Stable ids were turned on before this call because RecyclerView refuses that change once
        // the adapter has observers.
        categoriesRecyclerView.setAdapter(((MainActivity)getActivity()).categoryRecyclerAdapter);

        //Getting all categories from the server - also we pass false to indicate that we are not refreshing list
        getCategories(false);

        //Swipe Refresh Layout listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // A refresh takes the same path as the first load: the list is cleared and a new
                // fetch starts.
                getCategories(true);
            }
        });
        return rootView;
    }

    /*Get categories from server*/
    public void getCategories(boolean refresh) {
        //If we have internet connection
        if (((MainActivity)getActivity()).connectionHandler.isConnected()) {
                //We set the swipe refresh layout to true(the icon wheel starts spinning)
                swipeRefreshLayout.setRefreshing(true);
                //we clear the categories list
                ((MainActivity)getActivity()).categoriesList.clear();
                //Start categories task
                new GetCategoriesTask().execute();
        } else {
            // Stops the spinner a swipe may have started, since no fetch will end it. The Snackbar
            // anchors on the activity's fab.
            Snackbar.make(getActivity().findViewById(R.id.fab), "No internet connection", Snackbar.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /*Update the adapters*/
    public void updateAdapters(List<Category> categories) {
        // Runs from onResponse on the main thread, so the spinner and adapter can be touched
        // directly.
        swipeRefreshLayout.setRefreshing(false);
        ((CategoryRecyclerAdapter) ((MainActivity) getActivity()).categoryRecyclerAdapter)
                .updateCategoriesList(categories);
        // Setting the adapter again makes the grid drop its current rows and bind afresh from the
        // updated adapter.
        categoriesRecyclerView.setAdapter(((MainActivity) getActivity()).categoryRecyclerAdapter);
    }

    /*Getting categories using a Volley Request*/
    class GetCategoriesRequest extends StringRequest {
        /**
         * Stays empty, and a GET carries no body, so the query string in API alone chooses what
         * the server returns.
         */
        private Map<String, String> params;

        public GetCategoriesRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, listener, errorListener);
            params = new HashMap<>();
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }

    /**
     * doInBackground only builds and queues the request. Volley performs it on its own threads and
     * delivers onResponse or onErrorResponse on the main thread, usually after onPostExecute has
     * already run.
     */
    class GetCategoriesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Each run asks for a fresh response listener, so each fetch collects into its own new
            // list.
            GetCategoriesRequest getCategoriesRequest = new GetCategoriesRequest(API, getResponseListener(), getErrorListener());
            // One RequestQueue serves every fetch of this fragment until onDestroy stops it, and
            // getActivity() is read from the background thread.
            if (requestQueue == null) {
                // Volley.newRequestQueue also starts the queue's threads, so the add below is
                // dispatched at once.
                requestQueue = Volley.newRequestQueue(getActivity());
            }
            requestQueue.add(getCategoriesRequest);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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

    //GET CATEGORIES ERROR LISTENER
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An answer that comes after the fragment has left its activity has nowhere to go.
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // The first matching class picks a string resource. An error of none of these five
                // classes keeps message null.
                String message = null;
                if (error instanceof TimeoutError) {
                    message = getActivity().getResources().getString(R.string.timeout_error);
                }
                else if (error instanceof AuthFailureError) {
                    message = getActivity().getResources().getString(R.string.authentication_error);
                }
                else if (error instanceof NetworkError) {
                    message = getActivity().getResources().getString(R.string.network_error);
                }
                else if (error instanceof ServerError) {
                    message = getActivity().getResources().getString(R.string.serverbusy_error);
                }
                else if (error instanceof ParseError) {
                    message = getActivity().getResources().getString(R.string.parse_error);
                }

                try {
                    // If Snackbar.make cannot attach to the fab looked up in the fragment's own
                    // view, the exception is caught and the same text shows as a short Toast.
                    Snackbar.make(rootView.findViewById(R.id.fab), message, Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }
    //GET Categories RESPONSE LISTENER
    protected Response.Listener<String> getResponseListener() {
        // Created once per listener and filled only by that listener's response, so results from
        // two fetches are never mixed.
        final List<Category> responseCategories = new ArrayList<>();
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer that comes after the fragment has left its activity has nowhere to go.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The value under HD_VIDEO is read as text and parsed again as an array, so it
                    // may be either a nested array or a string holding one.
                    JSONArray videoArray = new JSONArray(responseObject.getString("HD_VIDEO"));

                    for (int i=0; i < videoArray.length(); i++) {
                        JSONObject videoItem = videoArray.getJSONObject(i);
                        Category category = new Category();
                        // Each element must carry cid, category_name, category_image and
                        // category_image_thumb. A missing key throws JSONException and leaves the
                        // loop, and none of the items collected so far reach updateAdapters.
                        category.setId(videoItem.getString("cid"));
                        category.setName(videoItem.getString("category_name"));
                        category.setImage(videoItem.getString("category_image"));
                        category.setThumb(videoItem.getString("category_image_thumb"));

                        //add item to responseCategories
                        responseCategories.add(category);
                    }

                    //update the adapters
                    updateAdapters(responseCategories);


                } catch (JSONException e) {
                    e.printStackTrace();
                    // The error path must stop the spinner itself, since updateAdapters, which
                    // normally does it, is not reached.
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // Shows the parser's own message. The Toast below is the fallback when the
                        // Snackbar cannot be made.
                        Snackbar.make(rootView.findViewById(R.id.fab), e.getMessage(), Snackbar.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of this fragment's request queue.
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads. Nulling the field means any later fetch builds
            // a new queue instead of adding to a stopped one.
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
