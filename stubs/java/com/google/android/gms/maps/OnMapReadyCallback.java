/* Map renderer stand-in (the real map library is not rebuilt here). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
