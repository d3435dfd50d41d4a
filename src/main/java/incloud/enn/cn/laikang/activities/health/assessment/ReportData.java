/*
 * Holds one assessment's time, title, type and raw result for a report request.
 */
package incloud.enn.cn.laikang.activities.health.assessment;

import incloud.enn.cn.laikang.util.NotProguard;

@NotProguard
public class ReportData {
    public String evaluateTime;
    public String evaluateTitle;
    public String evaluateType;
    public String evaluateResult;
}
