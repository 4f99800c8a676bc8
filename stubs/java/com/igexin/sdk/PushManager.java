// Stand-in for GeTui's PushManager (closed SDK, push server): remembers the app's GTIntentService and
// hands it each pass-through message given to deliverMessage, as the push service would.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;

    private Class<? extends GTIntentService> serviceClass;
    private String clientId;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * A pass-through message arriving from the push server: the registered service receives it in
     * onReceiveMessageData, on the calling thread. Returns false when the SDK is not initialized or no
     * service is registered.
     */
    public static boolean deliverMessage(Context context, byte[] payload) {
        PushManager manager = getInstance();
        if (manager.clientId == null || manager.serviceClass == null) {
            return false;
        }
        GTIntentService service;
        try {
            service = manager.serviceClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + manager.serviceClass.getName(), e);
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        service.attach(app);
        service.onCreate();
        try {
            service.onReceiveMessageData(app, new GTTransmitMessage(payload));
        } finally {
            service.onDestroy();
        }
        return true;
    }
}
