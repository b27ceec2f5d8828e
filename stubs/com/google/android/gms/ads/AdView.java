// Stand-in for Google's ads SDK banner view, which no registry here serves: an empty view that
// takes the banner's place in the screen and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Does nothing here, while the SDK's destroy releases the banner's resources.
     */
    public void destroy() {
    }
}
