/*
 * Shows how an app uses the SDK. In onCreate it takes the shared AdManager, points it at the
 * server named by the "server" intent extra, turns on logging, and starts loading the
 * configuration from that server with itself as listener. It then asks for a bottom-centred banner
 * straight away. Each listener callback adds "event adType" to events, which ExampleActivityTest
 * reads, and also logs it.
 */
package com.obtabex.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obtabex.networks.AdManager;
import com.obtabex.networks.core.BannerSizeType;
import com.obtabex.networks.core.IAdEventListener;
import com.obtabex.networks.core.PlatformAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What an app writes: the SDK from the ad server, with a banner at the bottom centre. */
public class ExampleActivity extends Activity implements IAdEventListener {
    public static final String APP_ID = "example-app";
    /**
     * Copy-on-write, so the test can read the list while SDK callbacks add to it.
     */
    public final List<String> events = new CopyOnWriteArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager ads = AdManager.getInstance();
        ads.wsetWebRoot(getIntent().getStringExtra("server"));
        AdManager.setEnableLog(true);
        ads.initFromObtabexService(this, APP_ID, this, true);
        // This is called before the configuration has loaded, and ExampleActivityTest shows the
        // banner still appears once the load completes. The 8 places the banner at the bottom
        // centre, as BannerTest checks.
        ads.showRelationBanner(BannerSizeType.BANNER, 8, 0);
    }

    private void print(String event, int adType) {
        events.add(event + " " + adType);
        Log.i("ExampleActivity", event + " for ad type " + adType);
    }

    public void onLoadedSuccess(int adType, Object ad, PlatformAdapter adapter) {
        // The constants come from IAdEventListener, and the tests expect each to equal its method
        // name, giving "onLoadedSuccess 0" here.
        print(ON_LOADED_SUCCESS, adType);
    }

    public void onLoadedFail(int adType, Object ad, PlatformAdapter adapter) {
        print(ON_LOADED_FAIL, adType);
    }

    public void onAdOpened(int adType, Object ad, PlatformAdapter adapter) {
        print(ON_AD_OPENED, adType);
    }

    public void onAdClosed(int adType, Object ad, PlatformAdapter adapter) {
        print(ON_AD_CLOSED, adType);
    }

    public void onAdClicked(int adType, Object ad, PlatformAdapter adapter) {
        print(ON_AD_CLICKED, adType);
    }

    public void onOtherEvent(String event, int adType, Object ad, PlatformAdapter adapter) {
        print(event, adType);
    }
}
