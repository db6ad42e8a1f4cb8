/*
 * Stand-in for Google's hosted Firebase Cloud Messaging (the served SDK needs a Firebase project
 * and androidx): the Service that the push service starts with a new token or a message. Nothing
 * here connects to a push server; the app's subclass is called as the push service would call it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onNewToken(String token)
    {
    }

    public void onMessageReceived(RemoteMessage message)
    {
    }
}
