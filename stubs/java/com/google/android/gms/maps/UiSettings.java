/*
 * Map renderer stand-in (the real map library is not rebuilt here): the map's gesture switches;
 * the placeholder takes no gestures, so they change nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
