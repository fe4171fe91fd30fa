/*
 * Immutable EventBus event describing an available update: a download URL, a release note, and
 * whether the update is forced. CommonFeatureModule.newVersion posts it and passes its version
 * argument as versionUrl.
 */
package com.solmera.app.weexextend.mode.event;

public class NewVersionEvent {
    private String versionUrl;
    private String releaseNote;
    private boolean forceUpdate;

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public NewVersionEvent(String versionUrl, String releaseNote, boolean forceUpdate) {
        this.versionUrl = versionUrl;
        this.releaseNote = releaseNote;
        this.forceUpdate = forceUpdate;
    }
}
