/*
 * Uploads one common-statistics event for a finished optimize run, with the code
 * c000_optimize_finish, the value "1" and the remaining minutes as the last field.
 */
package com.galnera.battery.util;

import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;

/**
 * Reports the end of an optimize run with the remaining battery time (minutes) as remark.
 */
public class ReportUtil {

    public static void report(int availableTime) {
        GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("",
                "c000_optimize_finish", "1", "", "", "", "", String.valueOf(availableTime)));
    }
}
