// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): each start() delivers one
// result on the main thread, built from the newest last known location of Android's LocationManager
// (described through Android's Geocoder when asked), or a TypeCriteriaException result with a
// diagnostic when there is no permission or no known location.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub never asks for a fresh fix. It reads the newest cached fix of the enabled providers,
 * which can be stale or missing where the Baidu SDK would locate anew, and it never relocates on
 * its own.
 */
public class LocationClient {
    public static final int LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH = 5;
    public static final int LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION = 4;
    public static final int LOC_DIAGNOSTIC_TYPE_FAIL_UNKNOWN = 9;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        handler.post(locateTask);
    }

    /**
     * This only cancels a start() whose result has not run yet. Nothing keeps running between
     * starts, so there is no location service to stop as in the Baidu SDK.
     */
    public void stop() {
        handler.removeCallbacks(locateTask);
    }

    private void locate() {
        BDLocation result = new BDLocation();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(result, LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION, "没有定位权限");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            if (providers.isEmpty()) {
                deliver(result, LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH, "定位开关未打开");
            } else {
                deliver(result, LOC_DIAGNOSTIC_TYPE_FAIL_UNKNOWN, "没有可用的定位结果");
            }
            return;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        if (option.needLocationDescribe && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                    result.setLocationDescribe("在" + addresses.get(0).getAddressLine(0) + "附近");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        deliver(result, -1, null);
    }

    private void deliver(BDLocation result, int diagnosticType, String diagnosticMessage) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            if (diagnosticType != -1) {
                listener.onLocDiagnosticMessage(result.getLocType(), diagnosticType, diagnosticMessage);
            }
            listener.onReceiveLocation(result);
        }
    }
}
