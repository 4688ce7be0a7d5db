/*
 * Forwards close-button clicks to the owning ObtabexActivity's onClickClose.
 */
package com.obtabex.sdk.core;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private ObtabexActivity activity;

    CloseClickListener(ObtabexActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onClickClose(v);
    }
}
