package com.obtabex.networks.adapters;

import com.obtabex.sdk.core.InterstitialListener;

final class InterstitialEventForwarder implements InterstitialListener {

  private ObtabexAdapter adapter;

  InterstitialEventForwarder(ObtabexAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onAdClosed() {
    // Interstitial events are reported with ad space 1 and no view.
    if (adapter.listener != null) {
      adapter.listener.onAdClosed(1, null, adapter);
    }
  }

  @Override
  public final void onAdLoaded() {
    if (adapter.listener != null) {
      adapter.listener.onLoadedSuccess(1, null, adapter);
    }
  }

  @Override
  public final void onAdShown() {
    if (adapter.listener != null) {
      adapter.listener.onAdOpened(1, null, adapter);
    }
  }

  @Override
  public final void onAdClicked() {
    if (adapter.listener != null) {
      adapter.listener.onAdClicked(1, null, adapter);
    }
  }

  /**
   * The failure reason goes in the adView argument.
   */
  @Override
  public final void onAdFailed(String reason) {
    if (adapter.listener != null) {
      adapter.listener.onLoadedFail(1, reason, adapter);
    }
  }
}
