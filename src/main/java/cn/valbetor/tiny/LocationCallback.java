package cn.valbetor.tiny;

import android.location.Location;

/**
 * Receives location updates and provider status codes.
 */
public interface LocationCallback {
    public void onLocationUpdate(Location location);

    /**
     * TinyLocation sends 100 when disabled, 200 when enabled and 101 on timeout.
     */
    public void onProviderStatus(int status);
}
