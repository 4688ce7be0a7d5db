/*
 * Turns banner view callbacks from the Obtabex SDK into the adapter's generic IAdEventListener
 * calls. Each call is tagged with AdTypes.BANNER and passes the banner view and the owning
 * adapter.
 */
package com.obtabex.networks.adapters;

import com.obtabex.sdk.core.AdTypes;
import com.obtabex.sdk.core.AdViewListener;
import com.obtabex.sdk.core.BannerAdView;

final class BannerEventForwarder implements AdViewListener {

  private ObtabexAdapter adapter;

  BannerEventForwarder(ObtabexAdapter obtabexAdapter) {
    adapter = obtabexAdapter;
  }

  @Override
  public final void onAdLoading(BannerAdView ad) {
    // The listener is read from the adapter on every event, so a listener set after the banner was
    // created still gets events. When the listener is null, the event is dropped.
    if (adapter.listener != null) {
      adapter.listener.onLoadedSuccess(AdTypes.BANNER, ad, adapter);
    }
  }

  @Override
  public final void onAdLoaded(BannerAdView ad) {
    if (adapter.listener != null) {
      adapter.listener.onAdOpened(AdTypes.BANNER, ad, adapter);
    }
  }

  @Override
  public final void onAdClicked(BannerAdView ad) {
    if (adapter.listener != null) {
      adapter.listener.onAdClicked(AdTypes.BANNER, ad, adapter);
    }
  }

  @Override
  public final void onAdFailed(String reason) {
    if (adapter.listener != null) {
      // The failure reason string is passed in the adView argument.
      adapter.listener.onLoadedFail(AdTypes.BANNER, reason, adapter);
    }
  }
}
