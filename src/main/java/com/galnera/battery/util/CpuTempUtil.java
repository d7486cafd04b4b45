/*
 * Walks the entries of /sys/class/thermal, reads each zone's temp file and keeps the highest
 * reading after scaling.
 */
package com.galnera.battery.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU temperature from the kernel's thermal zones.
 */
public class CpuTempUtil {

    private static final String THERMAL_DIR = "/sys/class/thermal";

    /**
     * The hottest thermal zone in whole degrees Celsius, 0 when none can be read. Zones report
     * either degrees or millidegrees (e.g. 45000), so values above 1000 are divided by 1000.
     */
    public static int getCpuTemp() {
        int maxTemp = 0;
        File[] zones = new File(THERMAL_DIR).listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            // Skips the other entries in the directory, such as cooling devices, which have no
            // temp file.
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            // Example: 45000 becomes 45, while a zone that already reports 45 stays 45.
            long value = readValue(new File(zone, "temp"));
            if (value > 1000) {
                value = value / 1000;
            }
            // Starting at 0 means negative or failed readings never win, so the result is never
            // below 0.
            if (value > maxTemp) {
                maxTemp = (int) value;
            }
        }
        return maxTemp;
    }

    private static long readValue(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // An empty file gives 0, and text that is not a number throws into the catch, which
            // also gives 0. Either way the maximum is left alone.
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
