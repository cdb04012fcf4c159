// Stand-in for the OpenInstall SDK's install callback (see com.fm.openinstall.OpenInstall).
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
