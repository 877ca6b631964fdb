/*
 * Singleton that stores a server time and its offset from the local clock, so getCurrentTime
 * returns the local time shifted onto the server clock; before any time is set the offset is 0.
 */
package co.calnovik.game.core.manager;

import androidx.annotation.NonNull;

import co.calnovik.game.core.util.Logger;

import java.util.Date;

public class TimeManager {
    private static TimeManager instance = new TimeManager();

    private long serverTimeMillis = -1;
    private long timeOffsetMillis = 0;

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return instance;
    }

    @NonNull
    public Date getCurrentTime() {
        return new Date(new Date().getTime() + timeOffsetMillis);
    }

    void setServerTime(long time) {
        Logger.debug("TimeManager", "Setting server time: " + time);
        serverTimeMillis = time;
        // For example, server 5000 with local 4000 gives an offset of 1000, so a later local 4500
        // reads as 5500.
        timeOffsetMillis = serverTimeMillis - new Date().getTime();
    }

    boolean isServerTimeSet() {
        return serverTimeMillis > 0;
    }
}
