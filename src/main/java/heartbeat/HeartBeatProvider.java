package heartbeat;

import androidx.annotation.NonNull;

/**
 * provides various kinds of hearbeat
 * */
public interface HeartBeatProvider {

    /**
     * HeartBeatController returns a code from 1 to 4 here.
     */
    @NonNull
    int  getHeartBeatCode();
}
