// Stand-in for GeTui's PushManager (closed SDK, push server): remembers the app's GTIntentService, hands
// it the client id made at initialize once it is registered, and each pass-through message given to
// deliverMessage, as the push service would.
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
            // The client id is a random UUID made on the device at once, while GeTui's PushManager
            // gets it from its push service after initialize and hands it to the service later.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** The registered service receives the client id in onReceiveClientId, on the calling thread, once initialized. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        if (clientId == null) {
            return;
        }
        GTIntentService service = newService(context);
        try {
            service.onReceiveClientId(service.getBaseContext(), clientId);
        } finally {
            service.onDestroy();
        }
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
        GTIntentService service = manager.newService(context);
        try {
            service.onReceiveMessageData(service.getBaseContext(), new GTTransmitMessage(payload));
        } finally {
            service.onDestroy();
        }
        return true;
    }

    /** A created service of the registered class on the application's context, as the system starts one. */
    private GTIntentService newService(Context context) {
        GTIntentService service;
        try {
            service = serviceClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
        }
        service.attach(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        service.onCreate();
        return service;
    }
}
