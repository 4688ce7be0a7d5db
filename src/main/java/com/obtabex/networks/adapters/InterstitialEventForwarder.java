/*
 * Relays interstitial callbacks from the Obtabex SDK to the adapter's IAdEventListener, tagged
 * AdTypes.INTERSTITIAL. The SDK interstitial is one shared instance, and the adapter registers a
 * forwarder on it during initPlatform.
 */
package com.obtabex.networks.adapters;

import com.obtabex.sdk.core.AdTypes;
import com.obtabex.sdk.core.InterstitialListener;

final class InterstitialEventForwarder implements InterstitialListener {

  private ObtabexAdapter adapter;

  InterstitialEventForwarder(ObtabexAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onAdClosed() {
    if (adapter.listener != null) {
      // No view object is available for interstitials, so null is passed as adView.
      adapter.listener.onAdClosed(AdTypes.INTERSTITIAL, null, adapter);
    }
  }

  @Override
  public final void onAdLoaded() {
    if (adapter.listener != null) {
      adapter.listener.onLoadedSuccess(AdTypes.INTERSTITIAL, null, adapter);
    }
  }

  @Override
  public final void onAdShown() {
    if (adapter.listener != null) {
      adapter.listener.onAdOpened(AdTypes.INTERSTITIAL, null, adapter);
    }
  }

  @Override
  public final void onAdClicked() {
    if (adapter.listener != null) {
      adapter.listener.onAdClicked(AdTypes.INTERSTITIAL, null, adapter);
    }
  }

  @Override
  public final void onAdFailed(String reason) {
    if (adapter.listener != null) {
      // As in the banner forwarder, the failure reason goes in the adView argument.
      adapter.listener.onLoadedFail(AdTypes.INTERSTITIAL, reason, adapter);
    }
  }
}
