/*
 * Checks and requests runtime permissions, and reads a last known location with its address.
 * invoke answers at once when the whole group is already held. Otherwise it attaches a
 * PermissionFragment, which gets the system's answer, calls back and removes itself. getLocation
 * is separate from that flow: it relies on the location permission being granted already, stores
 * the address in AppFactoryGlobalConfig.locationAddress, then calls back.
 */
package com.fenralia.app.model.interfaces;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.List;
import java.util.Locale;

/**
 * Asks for runtime permissions and reads the device location.
 */
public class PermissionUtil {
    /**
     * Checked as one group; the first entry is what agree() reports.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void invokeLocationPermission(FragmentActivity activity, IPermissionsAgree agree) {
        invoke(activity, LOCATION, agree);
    }

    public static void invokeStoragePermission(FragmentActivity activity, IPermissionsAgree agree) {
        invoke(activity, STORAGE, agree);
    }

    private static void invoke(FragmentActivity activity, String[] permissions, IPermissionsAgree agree) {
        // Every permission must be held. Fine granted with coarse denied gives false, and the
        // dialog opens.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Both callbacks run synchronously, before invoke returns.
            agree.hasPermissions();
            agree.agree(permissions[0], null);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.agree = agree;
        // commitNow attaches the fragment at once, because requestPermissions on an unattached
        // fragment throws.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitNow();
        fragment.requestPermissions(permissions, PermissionFragment.REQUEST_CODE);
    }

    /**
     * Takes the newest last known location of any provider and resolves its address into
     * AppFactoryGlobalConfig.locationAddress. Without a location, without the permission, or
     * without an address for the location, onFail, and no earlier address is kept.
     */
    public static void getLocation(Context context, ILocation callBack) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the newest fix: gps at 1000 ms and network at 2000 ms picks network.
                // Providers with no fix return null and are skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            // Without the location permission the lookup throws, and this path ends in onFail.
            best = null;
        }
        if (best == null) {
            callBack.onFail();
            return;
        }
        Address address = null;
        try {
            // The lookup runs on the calling thread; any exception leaves address null.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) address = addresses.get(0);
        } catch (Exception ignored) {
        }
        // Written before either callback, so an onLocation handler can read it at once.
        AppFactoryGlobalConfig.locationAddress = address;
        if (address == null) {
            callBack.onFail();
            return;
        }
        callBack.onLocation(best);
    }

    /** A headless fragment that asks for the permissions and reports the answer. */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "PermissionUtil";
        static final int REQUEST_CODE = 0x70;
        /**
         * Set by invoke. A fragment that the system recreated by itself has them null, and the
         * agree check then drops its answer.
         */
        String[] permissions;
        IPermissionsAgree agree;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || agree == null) return;
            // An empty result array, as from an interrupted request, counts as refusal.
            boolean granted = results.length > 0;
            for (int result : results) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                agree.onAgree();
                agree.agree(permissions[0], null);
            } else {
                agree.onRefuse();
            }
            // Allowing state loss lets the removal run even after the activity has saved its
            // state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
