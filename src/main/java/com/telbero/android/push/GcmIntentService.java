/*
 * Handles each push intent on the IntentService worker thread: it logs send-error and deleted
 * message types, and for a regular message it posts a notification that opens the tablet or
 * smartphone activity with the message's "telbero" value. The notificationManager and isTablet
 * fields are set again for every message. Every intent ends with
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app10876.R;
import com.telbero.android.lib.presentation.HtmlPatterns;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

public class GcmIntentService extends IntentService implements HtmlPatterns {
  
  /**
   * Log tag set to the simple class name, so a subclass logs under its own name.
   */
  private String tag = this.getClass().getSimpleName();
  
  private NotificationManager notificationManager;
  
  private boolean isTablet;
  
  public GcmIntentService() {
    super("GcmIntentService");
  }
  
  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    
    String messageType = gcm.getMessageType(intent);
    
    // Intents with empty extras skip all handling and go straight to completeWakefulIntent below.
    if (!extras.isEmpty()) {
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        Log.e(tag, "PushMessageType : Error");
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        Log.e(tag, "PushMessageType : Deleted");
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        
        // check device type
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getBoolean(R.bool.isTabletApp) == true) {
          // Tablet only when the screen is large or bigger, the API level is at least Honeycomb
          // and the isTabletApp resource is true. SGStartupPage runs the same three tests, so a
          // tap opens the same activity type the app starts with.
          this.isTablet = true;
        } else {
          this.isTablet = false;
        }
        
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Only the "telbero" value is forwarded to the activity. Title and text appear only in
        // the notification.
        String notificationId = extras.getString("telbero");
        String title = extras.getString("title");
        String message = extras.getString("text");
        Bundle bundle = new Bundle();
        bundle.putString("telbero", notificationId);
        
        Intent in;
        if (this.isTablet) {
          in = new Intent(this, SGActivityTablet.class);
        } else {
          in = new Intent(this, SGActivitySmartphone.class);
        }
        in.putExtras(bundle);
        // Request code 0 with the same target class matches the earlier pending intent, so
        // FLAG_UPDATE_CURRENT swaps in this message's extras, and FLAG_ONE_SHOT lets it fire only
        // once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        
        // DEFAULT_ALL turns on every default (sound, vibration, lights), and auto-cancel removes
        // the notification when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.telbero_icon).setContentTitle(title).setContentText(message).setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true);
        
        mBuilder.setContentIntent(contentIntent);
        // The fixed id 1 makes each new message replace the shown notification rather than add
        // another.
        notificationManager.notify(1, mBuilder.build());
        
      }
    }
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
  
}
