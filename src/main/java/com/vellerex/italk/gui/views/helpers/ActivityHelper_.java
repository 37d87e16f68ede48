/*
 * Builds ActivityHelper instances bound to a Context, and fills the inherited activityManager
 * field from that context's system services. Each getInstance_ call creates a new object; rebind
 * swaps in a new context and fetches the service again.
 */
package com.vellerex.italk.gui.views.helpers;

import android.app.ActivityManager;
import android.content.Context;

public final class ActivityHelper_
    extends ActivityHelper
{

    private Context context_;
    private Object rootFragment_;

    private ActivityHelper_(Context context) {
        context_ = context;
        init_();
    }

    private ActivityHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ActivityHelper_ getInstance_(Context context) {
        return new ActivityHelper_(context);
    }

    public static ActivityHelper_ getInstance_(Context context, Object rootFragment) {
        return new ActivityHelper_(context, rootFragment);
    }

    private void init_() {
        // "activity" is the key for the platform ActivityManager service, so the cast matches what
        // getSystemService returns for it.
        activityManager = ((ActivityManager) context_.getSystemService("activity"));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
