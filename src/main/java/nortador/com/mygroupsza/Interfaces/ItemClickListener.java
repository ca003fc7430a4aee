/*
 * Lets a holder hand its taps to whichever handler was bound to it last.
 */
package nortador.com.mygroupsza.Interfaces;

import android.view.View;

/**
 * Called when a row of a list is tapped, with the row's position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
