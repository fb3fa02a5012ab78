/*
 * Holds one entry of the More menu: an icon resource, a title, an intent action with optional
 * extras, and two flags that MoreItemClickListener checks before it launches the action.
 */
package com.zalteza.android.activity;

import android.os.Bundle;

public class MoreItem {
    int iconRes;
    String title;
    String action;
    Bundle extras;
    boolean requiresNetwork;
    boolean requiresLogin;

    public MoreItem(int iconRes, String title, String action, Bundle extras,
                    boolean requiresNetwork, boolean requiresLogin) {
        this(iconRes, title, action, extras);
        this.requiresNetwork = false;
        this.requiresLogin = false;
        this.requiresNetwork = requiresNetwork;
        this.requiresLogin = requiresLogin;

    }

    /**
     * This four-argument form leaves both flags false, so the item launches with no network or
     * login check.
     */
    public MoreItem(int iconRes, String title, String action, Bundle extras) {
        this.requiresNetwork = false;
        this.requiresLogin = false;
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
        this.extras = extras;
    }
}
