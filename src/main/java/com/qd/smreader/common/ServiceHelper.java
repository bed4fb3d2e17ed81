package com.qd.smreader.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds and unbinds the app's services.
 */
public final class ServiceHelper {

    private static final ServiceHelper instance = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return instance;
    }

    public boolean bindService(Context context, Class<? extends Service> cls, ServiceConnection connection) {
        return context.bindService(new Intent(context, cls), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * stopService also stops the service, which it otherwise keeps running.
     */
    public void unbindService(Context context, Class<? extends Service> cls, ServiceConnection connection, boolean stopService) {
        context.unbindService(connection);
        if (stopService) {
            context.stopService(new Intent(context, cls));
        }
    }
}
