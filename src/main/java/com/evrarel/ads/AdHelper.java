/*
 * Creates a banner ad inside the activity's ad container. It finds the container by
 * AdLayoutIds.adContainerId and throws NullPointerException if the current layout lacks it. An
 * empty unit ID is replaced by the default, and the view is then added, loaded and returned.
 */
package com.evrarel.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class AdHelper {
    public static final AdView createAdView(Activity activity, String unitId) {
        // Call this after the activity's content view is set, because the lookup searches that
        // view.
        ViewGroup adContainer = (ViewGroup) activity.findViewById(AdLayoutIds.adContainerId);
        if (adContainer == null) throw new NullPointerException("layout中必须加入domo_adview");

        if (TextUtils.isEmpty(unitId)) {
            // 默认的广告单元ID
            unitId = "YOUR_AD_UNIT_ID";
        }

        AdView adView = new AdView(activity, AdSize.BANNER, unitId);
        adContainer.addView(adView);
        adView.loadAd(new AdRequest());

        return adView;
    }
}
