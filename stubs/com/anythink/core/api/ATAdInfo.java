// Stand-in for the AnyThink (TopOn) ad SDK's description of a shown ad (see ATSDK).
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) { this.placementId = placementId; }

    @Override
    public String toString() { return "ATAdInfo{" + placementId + "}"; }
}
