/*
 * Reports whether two heartbeat keys were recorded for the first time on the current day. Each
 * call stamps both keys in one lazily created HeartBeatStore and folds the two results into a code
 * from 1 to 4.
 */
package heartbeat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HeartBeatController implements HeartBeatProvider{

    public final static BackgroundThreadFactory threadFactory = new BackgroundThreadFactory();
    public Provider<HeartBeatStore> store;

    public HeartBeatController(Context context) {

        // Lazy builds the HeartBeatStore on the first store.get() and returns that same instance
        // afterwards.
        this.store = new Lazy<>(() -> new HeartBeatStore(context));
        new ThreadPoolExecutor(
                0,
                1,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory);
    }

    @NonNull
    @Override
    public int getHeartBeatCode() {

        // One timestamp serves both keys, so both are judged against the same day.
        final long currentTime = System.currentTimeMillis();

        final boolean installID = store.get().recordHeartBeat(currentTime, "fire-installations-id");

        // On the first call of a day both records return true and the code is 4; a second call
        // that day gets false twice and returns 1.
        boolean globalLog;
        HeartBeatStore heartBeatStore = store.get();
        synchronized (heartBeatStore) {
            globalLog = heartBeatStore.recordHeartBeat(currentTime, "fire-global");
        }

        // 4: both new today, 3: global only, 2: installations id only, 1: none
        if(installID && globalLog) {

            return 4;
        } else if(globalLog) {

            return 3;
        } else if (installID){

            return 2;
        }
        return 1;
    }
}
