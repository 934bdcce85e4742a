/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services (GCM). It is
 * a stand-in because that library can't be had here; written from how the app calls it.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registration with the push service. There is no push service here: register makes up a
 * registration id from the sender ids and a random UUID, and gives the same id again for the same
 * sender ids for as long as the process lives. No message ever arrives.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final Map<String, String> registrationIds = new HashMap<String, String>();

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * @return the registration id for these senders
     * @throws IOException when no sender id (or an empty one) is given, as the real call fails then
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senderId == null || senderId.trim().isEmpty()) {
                throw new IOException("INVALID_SENDER");
            }
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(senderId.trim());
        }
        // Unlike the real register, which asks the push servers over the network and can fail for
        // lack of a connection, this one returns at once.
        String key = senders.toString();
        String id = registrationIds.get(key);
        if (id == null) {
            id = "standin-" + key.replaceAll("[^A-Za-z0-9_,-]", "_") + ":" + UUID.randomUUID();
            registrationIds.put(key, id);
        }
        return id;
    }
}
