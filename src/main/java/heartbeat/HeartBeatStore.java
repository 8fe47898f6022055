/*
 * Remembers, per key, the last time a heartbeat was accepted, in a private preferences file. It
 * accepts a new heartbeat for a key only when its day text differs from the stored one.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * manages storage to record stats
 * */
public final class HeartBeatStore{

    public static HeartBeatStore instance;
    public final SharedPreferences prefs;
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy z");

    public HeartBeatStore(Context context) {

        this.prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
        context.getSharedPreferences("FirebaseAppHeartBeatStorage", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two calls on one store cannot both accept the same day for a key.
     */
    public final synchronized boolean recordHeartBeat(long time, String key) {

        if(this.prefs.contains(key)){

           long lastStoredTime = this.prefs.getLong(key,-1);
                Date lastStored = new Date(lastStoredTime);
                Date currentTime = new Date(time);

                // Days compare as "dd/MM/yyyy z" text, so day, month, year and zone name must all
                // match; a later time on the same day returns false and keeps the earlier stamp.
                if (!HeartBeatStore.dateFormat.format(lastStored).equals(HeartBeatStore.dateFormat.format(currentTime))) {

                    this.prefs.edit().putLong(key, time).apply();
                    return true;
                }
        } else {

           this.prefs.edit().putLong(key, time).apply();
            return true;
        }


        return false;
    }
}
