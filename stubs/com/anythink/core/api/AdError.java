// Stand-in for the AnyThink (TopOn) ad SDK's error (see ATSDK).
package com.anythink.core.api;

public class AdError {
    private final String info;

    public AdError(String info) { this.info = info; }

    public String getFullErrorInfo() { return info; }
}
