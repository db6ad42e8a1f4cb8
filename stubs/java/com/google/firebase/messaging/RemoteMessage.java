/*
 * Stand-in for Google's hosted Firebase Cloud Messaging: a message's data pairs as the push
 * service delivers them.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data)
    {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData()
    {
        return data;
    }
}
