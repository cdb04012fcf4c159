// Stand-in for the OpenInstall SDK (install attribution), whose answers come from its own servers,
// which can't be reached here. It answers from the link that opened the app: the link's
// "channelCode" parameter is the channel, and all its parameters, as JSON, are the data.
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

public class OpenInstall {
    //the last link shown: the one that led to this install, as far as the stand-in knows
    private static AppData lastLink;

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri link = intent == null ? null : intent.getData();
        if (link == null || link.isOpaque()) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : link.getQueryParameterNames()) {
                data.put(name, link.getQueryParameter(name));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        String channel = link.getQueryParameter("channelCode");
        lastLink = new AppData(channel == null ? "" : channel, data.toString());
        adapter.onWakeUp(lastLink);
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(lastLink != null ? lastLink : new AppData("", ""));
    }
}
