/*
 * Inflates the form, queues one GET for the categories and fills the picker from the answer. It
 * keeps categoriesList in the picker's order, so a picker position leads to a category id. A tap
 * on send checks the fields and queues a form POST through the nested request type; success shows
 * a toast and closes the screen. Both requests report failure through the same listener, which
 * turns Volley's error class into a snackbar message. One request queue serves both requests, from
 * onCreate until onDestroy stops it.
 */
package nortador.com.mygroupsza.Activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.models.Category;

/**
 * Sends a new group link to the API: its name, its link and a category picked from the API's
 * category list. The screen closes once the API has taken it.
 */
public class AddGroupLink extends AppCompatActivity {

    /**
     * Read once, by the GET in onCreate; the query string picks the API's action, as it does for
     * ADD_GROUP_API.
     */
    private String CATEGORIES_API = "https://api.example/groups/api.php?cat_list";
    private String ADD_GROUP_API = "https://api.example/groups/api.php?add_group";

    public Toolbar toolbar;
    public ImageView backBtn;
    public EditText groupName, groupLink;
    public Spinner categorySpinner;
    public Button sendButton;
    /**
     * Filled by the category listener in the API's order, which is also the order of the picker's
     * names, so a picker position indexes this list.
     */
    public List<Category> categoriesList;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_link);
        toolbar = (Toolbar) findViewById(R.id.add_group_toolbar);
        backBtn = (ImageView) findViewById(R.id.awv_toolbar_backBtn);
        groupName = (EditText) findViewById(R.id.group_name_input);
        groupLink = (EditText) findViewById(R.id.group_link_input);
        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        sendButton = (Button) findViewById(R.id.send_button);
        categoriesList = new ArrayList<>();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddGroupLink.this.onBackPressed();
            }
        });

        //GET the categories for the picker
        requestQueue = Volley.newRequestQueue(this);
        // Sent once per onCreate. If it fails, the picker never gets an adapter, its selected
        // position stays -1 and sendGroup refuses every send.
        requestQueue.add(new StringRequest(StringRequest.Method.GET, CATEGORIES_API,
                getCategoriesListener(), getErrorListener()));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGroup();
            }
        });
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads so that no queued request is carried on once the
        // screen is destroyed.
        requestQueue.stop();
    }

    /**
     * Refuses an empty name or link, and a form with no category picked. Otherwise POSTs the group.
     */
    public void sendGroup() {
        // Trimmed, so a name or link made only of spaces counts as empty.
        String name = groupName.getText().toString().trim();
        String link = groupLink.getText().toString().trim();
        // This is -1 until the picker has an adapter with items; once the categories load it
        // defaults to 0, the first category.
        int position = categorySpinner.getSelectedItemPosition();
        if (name.isEmpty() || link.isEmpty() || position < 0) {
            Snackbar.make(sendButton, "Enter the group's name and link and pick its category", Snackbar.LENGTH_LONG).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The category's id, not its name, is sent: position 2 picks the third category parsed,
        // and its cid goes out as cat_id.
        params.put("cat_id", categoriesList.get(position).getId());
        // The API takes a group's name as video_title and its link as video_url.
        params.put("video_title", name);
        params.put("video_url", link);
        // The response body is not read, so any success shows the toast and closes the screen. A
        // failure leaves the form filled and shows the error listener's snackbar.
        requestQueue.add(new AddGroupRequest(ADD_GROUP_API, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(AddGroupLink.this, "Group link sent", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, getErrorListener()));
    }

    /**
     * Fills the category picker, parsing HD_VIDEO as CategoriesFragment does.
     */
    protected Response.Listener<String> getCategoriesListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // getString yields the value's JSON text, which is then parsed again as an
                    // array.
                    JSONArray videoArray = new JSONArray(new JSONObject(response).getString("HD_VIDEO"));
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject videoItem = videoArray.getJSONObject(i);
                        Category category = new Category();
                        // Both keys are required: a missing one throws and ends parsing, and the
                        // snackbar shows the parser's text, e.g. No value for category_name.
                        category.setId(videoItem.getString("cid"));
                        category.setName(videoItem.getString("category_name"));
                        categoriesList.add(category);
                        names.add(category.getName());
                    }
                    // Set only after every item has parsed; setting it selects position 0, which
                    // is what lets sendGroup pass.
                    categorySpinner.setAdapter(new ArrayAdapter<>(AddGroupLink.this,
                            android.R.layout.simple_spinner_dropdown_item, names));
                } catch (JSONException e) {
                    Snackbar.make(sendButton, e.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Shared by the category GET and the POST. The instanceof chain also matches subclasses, so
     * NoConnectionError, which is a NetworkError, shows network_error.
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                if (error instanceof TimeoutError) {
                    message = getString(R.string.timeout_error);
                } else if (error instanceof AuthFailureError) {
                    message = getString(R.string.authentication_error);
                } else if (error instanceof NetworkError) {
                    message = getString(R.string.network_error);
                } else if (error instanceof ServerError) {
                    message = getString(R.string.serverbusy_error);
                } else if (error instanceof ParseError) {
                    message = getString(R.string.parse_error);
                }
                Snackbar.make(sendButton, message, Snackbar.LENGTH_LONG).show();
            }
        };
    }

    /**
     * POSTs the group: Volley sends getParams as the form body.
     */
    class AddGroupRequest extends StringRequest {

        /**
         * The map given to the constructor, kept as it is and returned each time Volley asks for
         * it.
         */
        private Map<String, String> params;

        public AddGroupRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
            this.params = params;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
