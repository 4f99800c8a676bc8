// Stand-in for the Baidu location SDK's LocationClient (closed SDK): reports the device's last known
// location from android.location.LocationManager (GPS, then network), with the address from Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    /**
     * Only stops delivery: a fix already posted is dropped by the check in run, and no location
     * service is released as in the Baidu SDK.
     */
    public void stop() {
        started = false;
    }

    /** Posts one fix to the listeners, as the SDK does, on the main thread. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location last = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            String[] providers = option.openGps
                    ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                try {
                    last = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    last = null;
                }
                if (last != null) {
                    break;
                }
            }
        }
        // With no cached fix, listeners still get a BDLocation whose coordinates stay
        // Double.MIN_VALUE, as the SDK's failed fixes have.
        if (last == null) {
            return result;
        }
        result.setLatitude(last.getLatitude());
        result.setLongitude(last.getLongitude());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context)
                        .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    Address address = new Address();
                    address.country = orEmpty(a.getCountryName());
                    address.province = orEmpty(a.getAdminArea());
                    address.city = orEmpty(a.getLocality());
                    address.district = orEmpty(a.getSubLocality());
                    address.street = orEmpty(a.getThoroughfare());
                    address.streetNumber = orEmpty(a.getSubThoroughfare());
                    address.address = a.getMaxAddressLineIndex() >= 0 ? orEmpty(a.getAddressLine(0)) : "";
                    result.setAddress(address);
                }
            } catch (Exception e) {
                // no address: the fields stay empty
            }
        }
        return result;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
