// Stand-in for the Google Mobile Ads SDK's entry point: the ad service is not rebuilt here.
// initialize does nothing and opens no connection.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
