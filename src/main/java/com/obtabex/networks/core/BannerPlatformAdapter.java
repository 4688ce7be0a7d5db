/*
 * Holds the banner placement logic shared by platform adapters. Subclasses fill two tables keyed
 * by BannerSizeType, one with SDK size objects and one with dp dimensions, then build or resize
 * the view and start its request. This class owns the container. Every show call runs in this
 * order: initBanner, detach the view if it has a parent, compute layout params from the current
 * size, add the view to the container, then request the ad. The container is read without a null
 * check, so setContainerLayout must be called before showing.
 */
package com.obtabex.networks.core;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

public abstract class BannerPlatformAdapter extends PlatformAdapter implements IBannerPlatform {
  /**
   * These are raw maps keyed by BannerSizeType ints. Values are whatever the subclass stores, and
   * they are cast back when read.
   */
  protected HashMap bannerSizeType = new HashMap();
  protected HashMap bannerSizesPoint = new HashMap();
  /**
   * -1 means no banner size has been set yet.
   */
  protected int lastBannerSizeType = -1;
  protected RelativeLayout containerLayout;
  protected View bannerView;

  public RelativeLayout getContainerLayout() {
    return containerLayout;
  }

  public void setContainerLayout(RelativeLayout containerLayout) {
    this.containerLayout = containerLayout;
  }

  protected abstract void initBannerSize();

  protected abstract boolean initBanner(int bannerSizeType);

  protected abstract void requestBannerAD(int bannerSizeType);

  @Override
  public void initPlatform(Activity activity, String keys, String ext, String params){
    super.initPlatform(activity, keys, ext, params);
    initBannerSize();
  }

  /**
   * Judge whether the banner displays.
   * @return true for ad on the screen
   */
  protected boolean isBannerShowed() {
    // A view that has a parent counts as shown, whether or not it is visible.
    if (bannerView == null || bannerView.getParent() == null) {
      return false;
    }
    return true;
  }

  /**
   * Display banner with originated `x` and `y` coordinate.
   * @param bannerSizeType {@link com.obtabex.networks.core.BannerSizeType}
   * @param originX top-left x position of banner
   * @param originY top-left y position of banner
   */
  @Override
  public void showBannerABS(int bannerSizeType, int originX, int originY) {
    if (!initBanner(bannerSizeType)) {
      return;
    }

    // The view is detached first because adding a view that already has a parent throws
    // IllegalStateException.
    if (isBannerShowed()) {
      removeBanner();
    }

    // Type 1 pins the banner to the top-left corner, so the margins act as x and y offsets from
    // that corner.
    RelativeLayout.LayoutParams params = getRelationParams(1, 0);
    params.setMargins(originX, originY, 0, 0);
    getContainerLayout().addView(bannerView, params);
    // The ad is requested only after the view is in the layout.
    requestBannerAD(bannerSizeType);
  }

  /**
   * Display banner with point relatively.
   * @param bannerSizeType {@link com.obtabex.networks.core.BannerSizeType}
   * @param relationPosition banner will be relative to that position on screen
   * @param margin distance from the top or bottom edge of the screen
   */
  @Override
  public void showRelationBanner(int bannerSizeType, int relationPosition, int margin) {
    if (!initBanner(bannerSizeType)) {
      return;
    }

    if (isBannerShowed()) {
      removeBanner();
    }

    RelativeLayout.LayoutParams params = getRelationParams(relationPosition, margin);

    // Types 1 to 3 sit at the top and take the margin from the top, and 7 to 9 take it from the
    // bottom. Types 4 to 6 ignore the margin. Values below 1 fall back to top centre and still get
    // a top margin.
    if (relationPosition <= 3) {
      params.setMargins(0, margin, 0, 0);
    } else if (relationPosition >= 7) {
      params.setMargins(0, 0, 0, margin);
    }

    getContainerLayout().addView(bannerView, params);
    requestBannerAD(bannerSizeType);
  }

  @Override
  public void removeBanner() {
    if (isBannerShowed()) {
      ViewGroup parent = (ViewGroup) bannerView.getParent();
      parent.removeView(bannerView);
    }
  }

  protected RelativeLayout.LayoutParams getRelationParams(int relationType, int margin) {

    RelativeLayout.LayoutParams params;
    // Falls back to wrap-content when lastBannerSizeType is not below the table size, for example
    // 7 or more with the seven sizes the Obtabex adapter fills.
    if (bannerSizesPoint.size() <= lastBannerSizeType) {
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
    } else {
      Point pt = (Point) bannerSizesPoint.get(lastBannerSizeType);
      // dp is converted to pixels by density. For example, MEDIUM_RECTANGLE 300x250 at density 1.5
      // gives 450x375.
      int w = (int) (contextActivity.getResources().getDisplayMetrics().density * pt.x);
      int h = (int) (contextActivity.getResources().getDisplayMetrics().density * pt.y);
      params = new RelativeLayout.LayoutParams(w, h);
    }

    switch (relationType) {
      case 1:
        // addRule without a subject sets the rule to TRUE, the same as the two-argument form in
        // the other cases.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        break;
      case 2:
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        break;
      case 3:
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        break;
      case 4:
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        break;
      case 5:
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        break;
      case 6:
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        break;
      case 7:
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        break;
      case 8:
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        break;
      case 9:
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        break;
      default:
        // Unknown types get top centre, the same as type 2.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        break;
    }

    return params;
  }
}
