// Stand-in for Unity's player: a full-size view, and messages to the game written to the log.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer {
    private final View mView;

    public UnityPlayer(Context context) {
        mView = new FrameLayout(context);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return mView;
    }

    public void configurationChanged(Configuration newConfig) {
        mView.requestLayout();
    }

    /**
     * Only writes the call to the log; Unity's version delivers the message to that game object's
     * method.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("UnitySendMessage", gameObject + "." + method + ": " + arg);
    }
}
