/*
 * Keeps the latest Firebase instance ID token in preferences under the device id key, which
 * RegistrationActivity sends as device_id.
 */
package com.talvovan;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.helper.AppUtils;
import com.helper.Preferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // Each refresh overwrites the stored value with the newest token.
        storeDeviceId(refreshedToken);
    }

    private void storeDeviceId(String deviceId) {
        Preferences.setString(getApplicationContext(), AppUtils.KEY_DEVICE_ID, deviceId);
        Log.e("device_iddd", deviceId);
    }

}
