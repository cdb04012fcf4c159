// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which can't be had here.
// It is a plain view of one solid colour with the members that UnityPlayerActivity calls;
// UnitySendMessage logs what the game would receive, under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(34, 68, 102));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Unity delivers this to the named GameObject's method; here it is only logged, as
     * gameObject.method(message).
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }

    /**
     * These lifecycle calls only log; Unity's run the engine.
     */
    public void newIntent(Intent intent) { Log.d(TAG, "newIntent " + intent); }
    public void start() { Log.d(TAG, "start"); }
    public void resume() { Log.d(TAG, "resume"); }
    public void pause() { Log.d(TAG, "pause"); }
    public void stop() { Log.d(TAG, "stop"); }
    public void destroy() { Log.d(TAG, "destroy"); }
    public void lowMemory() { Log.d(TAG, "lowMemory"); }
    public void configurationChanged(Configuration config) { Log.d(TAG, "configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { Log.d(TAG, "windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "injectEvent " + event);
        return true;
    }
}
