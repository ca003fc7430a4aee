/*
 * Reports true only when the system has an active network that is connected; having no active
 * network, as in the offline tests, gives false.
 */
package nortador.com.mygroupsza.Functions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, read from the ConnectivityManager.
 */
public class ConnectionHandler {
    /**
     * Used only for the system service lookup.
     */
    private Context context;

    public ConnectionHandler(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
