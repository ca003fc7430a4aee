// Stand-in for Facebook Audience Network's native banner template: the ad network can't be had
// here. render returns a plain grey box of the template's height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class NativeBannerAdView {

    /**
     * Only HEIGHT_100 is here; the real Type also offers HEIGHT_50 and HEIGHT_120.
     */
    public enum Type {
        HEIGHT_100
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        int height = (int) (100 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
