// Stand-in for the ads helper that builds the app's banners on Google's ads SDK, which no registry
// here serves: it puts a stand-in AdView into the screen's container and loads no ad.
package shared.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdBanner {

    public static AdRequest createAdRequest(Context context) {
        return new AdRequest();
    }

    public static AdView createBanner(Activity activity, int containerId, int unitIdRes, AdRequest request) {
        AdView adView = new AdView(activity);
        ((ViewGroup) activity.findViewById(containerId)).addView(adView);
        return adView;
    }

    public static InterstitialAd createInterstitial(Activity activity, int unitIdRes, AdRequest request) {
        return new InterstitialAd();
    }
}
