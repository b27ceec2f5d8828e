// Stand-in for Google's ads SDK ad request, which no registry here serves: it carries nothing.
package com.google.android.gms.ads;

/**
 * Made with a plain constructor here, while the SDK builds its requests through AdRequest.Builder.
 */
public class AdRequest {
}
