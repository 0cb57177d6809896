package com.talriren.alarmclock.data.table;

import io.objectbox.annotation.Entity;

/**
 * ObjectBox entity for one stopwatch lap: elapsed is the lap's length, total the stopwatch time
 * when the lap ended and totalTimeText its text. The current lap has no total yet; it runs unless
 * it is paused (pauseTime set).
 */
@Entity
public class Laps {
    private long id;
    private long elapsed;
    private long total;
    private long pauseTime;
    private String totalTimeText;

    /** All properties in schema order, as the store builds a lap. */
    public Laps(long id, long elapsed, long total, long pauseTime, String totalTimeText) {
        this.id = id;
        this.elapsed = elapsed;
        this.total = total;
        this.pauseTime = pauseTime;
        this.totalTimeText = totalTimeText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public String getTotalTimeText() {
        return totalTimeText;
    }

    public void setTotalTimeText(String totalTimeText) {
        this.totalTimeText = totalTimeText;
    }

    public boolean hasTotalTime() {
        // A total of 0 means the lap has not ended.
        return total > 0;
    }

    public boolean isRunning() {
        // A lap with a total never counts as running, whatever pauseTime holds.
        return !hasTotalTime() && pauseTime == 0;
    }

    @Override
    public String toString() {
        return "Laps(id=" + id + ", elapsed=" + elapsed + ", total=" + total + ", pauseTime=" + pauseTime
                + ", totalTimeText=" + totalTimeText + ')';
    }
}
