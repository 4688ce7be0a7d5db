/*
 * Holds the last banner placement requested through AdManager, so ServiceConfigCallback can show
 * it again after config loads; setState also marks it visible.
 */
package com.obtabex.networks;

final class BannerState {
    boolean visible = false;
    boolean relation = false;
    int gravity;
    int x;
    int y;

    public final void setState(boolean relation, int gravity, int x, int y) {
        this.relation = relation;
        this.gravity = gravity;
        this.x = x;
        this.y = y;
        visible = true;
    }
}
