// Stand-in for Play services' token-refresh service: each start is a token refresh, reported to b().
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class b_2 extends Service {
    /** The tokens were refreshed. */
    public abstract void b();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        b();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
