/*
 * The immutable result of one battery-time query, with all three values fixed in the constructor
 * so every subscriber reads the same numbers. Because used time and remaining time split a full
 * battery, usedTime plus remainingTime gives the full battery's time in minutes.
 */
package com.galnera.battery.entity.event.time;

/**
 * Posted by ResourceManager when a battery-time query finishes. All values are in minutes:
 * minutes is the time to a full charge while charging, the available time of the full battery
 * once it is full on the charger (which BatteryAlertManager's full-charge tip shows), and the
 * remaining time otherwise; used time and remaining time split a full battery at the current level.
 */
public class QueryTimeEvent {

    private final int minutes;
    private final int usedTime;
    private final int remainingTime;

    public QueryTimeEvent(int minutes, int usedTime, int remainingTime) {
        this.minutes = minutes;
        this.usedTime = usedTime;
        this.remainingTime = remainingTime;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public int getRemainingTime() {
        return remainingTime;
    }
}
