/*
 * Stand-in (see Wearable): the service that receives data items and messages. As Play services
 * does, deliver() finds the services of this app whose manifest filter takes the event's action and
 * wear:// uri, and calls each, created for the event, on one listener thread in turn.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public abstract class WearableListenerService extends Service {

    private static final Executor LISTENER_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WearableListenerService");
        thread.setDaemon(true);
        return thread;
    });

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void deliver(Context context, String action, Uri uri, Consumer<WearableListenerService> event) {
        Intent intent = new Intent(action, uri).setPackage(context.getPackageName());
        for (final ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            LISTENER_THREAD.execute(() -> {
                try {
                    WearableListenerService service = (WearableListenerService) Class.forName(info.serviceInfo.name)
                            .getDeclaredConstructor().newInstance();
                    service.attachBaseContext(context);
                    service.onCreate();
                    event.accept(service);
                    service.onDestroy();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
