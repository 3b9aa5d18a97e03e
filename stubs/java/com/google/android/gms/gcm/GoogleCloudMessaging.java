/*
 * Stand-in for Google Cloud Messaging (a push server and a Play services client that can't be had here).
 * register() hands out a registration id of its own for the app and sender; a delivered message is an intent
 * whose "message_type" extra (absent for a plain message) gives its type, as GCM's broadcasts carry it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
  public static final String MESSAGE_TYPE_MESSAGE = "gcm";
  public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
  public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

  private final Context context;

  private GoogleCloudMessaging(Context context) {
    this.context = context;
  }

  public static GoogleCloudMessaging getInstance(Context context) {
    return new GoogleCloudMessaging(context);
  }

  public String register(String... senderIds) throws IOException {
    if (senderIds == null || senderIds.length == 0) {
      throw new IOException("MISSING_SENDER");
    }
    // Built only from the package name and the first sender, so the same app and sender always get
    // the same id; the library gets it from GCM's servers.
    return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + senderIds[0]).getBytes("UTF-8")).toString();
  }

  public String getMessageType(Intent intent) {
    String type = intent.getStringExtra("message_type");
    return type == null ? MESSAGE_TYPE_MESSAGE : type;
  }
}
