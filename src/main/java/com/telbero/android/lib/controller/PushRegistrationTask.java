/*
 * Registers the device for GCM push on a background thread. Then, on the main thread, it sends a
 * non-blank token to the server and stores it through PushController.
 */
package com.telbero.android.lib.controller;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class PushRegistrationTask extends AsyncTask {
    private PushController controller;

    PushRegistrationTask(PushController controller_) {
        controller = controller_;
    }

    @Override
    protected final Object doInBackground(Object [] parr_params) {
        return registerDevice();
    }

    @Override
    protected final void onPostExecute(Object o_result) {
        // A null, empty or whitespace-only token skips both the server send and the store.
        if(controller.deviceToken != null && controller.deviceToken.trim().length() > 0 ) {
            controller.sendTokenToServer(controller.deviceToken);
            PushController.storeDeviceToken(controller, controller.deviceToken);
        }
    }

    private String registerDevice() {
        try {
            // The GoogleCloudMessaging instance is created once and kept on the controller for
            // later runs.
            if(controller.gcm == null)
                controller.gcm = GoogleCloudMessaging.getInstance(PushController.activity);

            // substitute the following identifier with your project ID delivered from the Google Developer console
            controller.deviceToken = controller.gcm.register("YOUR_GCM_SENDER_ID");
        } catch (IOException e) {
            ErrorReporter.logError(controller.logTag, "Device registration for push notifications was not successfull: " + e.getMessage());
        }
        // If register throws, deviceToken keeps its earlier value, and onPostExecute may send and
        // store that value again.
        return controller.deviceToken;
    }
}
