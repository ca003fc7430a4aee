package nortador.com.mygroupsza.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import nortador.com.mygroupsza.Adapters.GroupsRecyclerAdapter;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.models.Group;

/**
 * Shows the latest groups in a vertical list loaded from API. groupsList and the adapter are
 * fields of MainActivity and are reused when the view is recreated.
 */
public class GroupsFragment extends Fragment {

    private String API = "https://api.example/groups/api.php?latest";

    private RecyclerView groupsRecyclerView;
    private RecyclerView.LayoutManager  recyclerViewlayoutManager;

    private View rootView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RequestQueue requestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_groups, container, false);

        //Swipe refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        //Groups recycler view
        groupsRecyclerView = (RecyclerView) rootView.findViewById(R.id.groups_recycler);

        //instantiate the adapter
        ((MainActivity)getActivity()).groupsRecyclerAdapter = new GroupsRecyclerAdapter(getActivity(), ((MainActivity)getActivity()).groupsList);

        //recycler view settings
        groupsRecyclerView.setHasFixedSize(true);
        // Keeps up to 100 off-screen rows before they are recycled.
        groupsRecyclerView.setItemViewCacheSize(100);

        groupsRecyclerView.setDrawingCacheEnabled(true);
        groupsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        //Setting Layout Manager on Recycler View
        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        groupsRecyclerView.setLayoutManager(recyclerViewlayoutManager);

        //Set adapter on groups recycler view
        ((MainActivity)getActivity()).groupsRecyclerAdapter.setHasStableIds(true);
        // setHasStableIds must come before setAdapter, or RecyclerView throws.
        groupsRecyclerView.setAdapter(((MainActivity)getActivity()).groupsRecyclerAdapter);

        //Getting groups from server - also pass false to indicate we are not refreshing the group list
        getGroups(false);

        //Swipe refresh layout listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true forces a fetch even when groupsList has items. onCreateView passes
                // false, which reuses a non-empty groupsList without any request.
                swipeRefreshLayout.setRefreshing(true);
                //lets now call getGroups and pass true to indicate we are refreshing
                getGroups(true);
            }
        });
        return rootView;
    }

    /*Function for getting groups from server*/
    public void getGroups(boolean refresh) {
        //Checking to see if we are connected to the internet
        if (((MainActivity)getActivity()).connectionHandler.isConnected()) {
            //If we are connected, then check whether groups list == 0 or we are refreshing
            if (((MainActivity)getActivity()).groupsList.size() == 0 || refresh) {
                //lets set the swipe to true - we will see the wheel spinning
                swipeRefreshLayout.setRefreshing(true);
                //Since we are refreshing, lets clear grouplist array
                ((MainActivity)getActivity()).groupsList.clear();
                //Get groups from server
                new GetGroupsTask().execute();

            } else {
                //we have data in the ((MainActivity)getActivity()).groupsList
                //we now update the adapters with these data
                swipeRefreshLayout.setRefreshing(false);
                ((GroupsRecyclerAdapter) ((MainActivity) getActivity()).groupsRecyclerAdapter)
                        .updateGroupsList(((MainActivity) getActivity()).groupsList);
            }

        } else {
            //we display a SnackBar
            Snackbar.make(getActivity().findViewById(R.id.fab), "No internet connection", Snackbar.LENGTH_LONG).show();
            // Without a connection, groupsList and the adapter are left as they were, and only the
            // spinner stops.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /*Update the group list and the adapter*/
    public void updateAdapters(List<Group> responseGroups) {

        // On success, the response list becomes MainActivity.groupsList and then the adapter's
        // list. All three refer to one object, so the clear() in getGroups also empties the
        // adapter's data.
        try {
                    ((MainActivity) getActivity()).groupsList = responseGroups;

                //update the adapter first
                if (((MainActivity) getActivity()).groupsList.size() != 0) {
                    ((GroupsRecyclerAdapter) ((MainActivity) getActivity()).groupsRecyclerAdapter)
                            .updateGroupsList(((MainActivity) getActivity()).groupsList);
                }

            // On both paths an empty response leaves the adapter's list unchanged, and only the
            // spinner stops.
            swipeRefreshLayout.setRefreshing(false);

        } catch (NullPointerException e) {
                // This path passes responseGroups to the adapter without storing it in
                // MainActivity.
                if (responseGroups.size() != 0) {
                    ((GroupsRecyclerAdapter) ((MainActivity) getActivity()).groupsRecyclerAdapter)
                            .updateGroupsList(responseGroups);
                }

            swipeRefreshLayout.setRefreshing(false);
        }
    }


    class GetGroupsRequest extends StringRequest {
        /**
         * Always empty. Volley sends no body for GET, so the query is carried in the API URL.
         */
        private Map<String, String> params;

        public GetGroupsRequest (String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, listener, errorListener);
            params = new HashMap<>();
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }

    /**
     * Only queues the request. The response arrives on the main thread after onPostExecute has
     * already run.
     */
    class GetGroupsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            GetGroupsRequest getGroupsRequest = new GetGroupsRequest(API, getResponseListener(), getErrorListener());
            // One RequestQueue serves every fetch of this fragment until onDestroy stops it, and
            // getActivity() is read from the background thread.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getActivity());
            }
            requestQueue.add(getGroupsRequest);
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

    //GET GROUPS ERROR LISTENER
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An answer that comes after the fragment has left its activity has nowhere to go.
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // Any VolleyError type not listed below leaves message null.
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

                // If the fab cannot be found from rootView, Snackbar.make throws and a Toast is
                // shown instead.
                try {
                    Snackbar.make(rootView.findViewById(R.id.fab), message, Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

            }
        };
    }
    //GET GROUPS RESPONSE LISTENER
    protected Response.Listener<String> getResponseListener() {
        // A new list is made for each request. After updateAdapters it is the very list held by
        // MainActivity and the adapter.
        final List<Group> responseGroups = new ArrayList<>();
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer that comes after the fragment has left its activity has nowhere to go.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // getString returns an array value as its JSON text, so HD_VIDEO works both as
                    // an array or as a string holding one.
                    JSONArray videoArray = new JSONArray(responseObject.getString("HD_VIDEO"));

                    for (int i=0; i < videoArray.length(); i++) {
                        JSONObject videoItem = videoArray.getJSONObject(i);
                        Group group = new Group();
                        // getString throws on a missing key. One incomplete item aborts the whole
                        // response, and the adapter keeps its previous list.
                        group.setId(videoItem.getString("id"));
                        group.setCatId(videoItem.getString("cat_id"));
                        // video_title becomes the shown title and video_url becomes the link
                        // opened on click.
                        group.setGroupTitle(videoItem.getString("video_title"));
                        group.setGroupUrl(videoItem.getString("video_url"));
                        group.setCatImage(videoItem.getString("category_image"));
                        group.setCategoryName(videoItem.getString("category_name"));

                        //add group to responseGroups
                        responseGroups.add(group);
                    }

                    //update the adapters
                    updateAdapters(responseGroups);

                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    try {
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
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
