/*
 * Serializable record of one indoor environment reading: PM2.5, CO2, formaldehyde, air quality
 * index, pressure, temperature and humidity, plus equipment code and monitoring time. It extends
 * MirrorBaseBean. Each accessor only stores or returns its field, with no checks or conversion.
 */
package incloud.enn.cn.laikang.activities.mirror.beans;

import incloud.enn.cn.laikang.util.NotProguard;

import java.io.Serializable;

@NotProguard
public class EnvBean extends MirrorBaseBean implements Serializable{

    /**
     * Kept as a String like every reading here, so any numeric use needs parsing first.
     */
    private String pm; //pm2.5
    private String indoorCO2; //CO2
    private String indoorFormaldehyde; //甲醛
    /**
     * Passed through unchanged, like all fields; null means it was never set.
     */
    private String equCode;
    private String ehi; //空气品质指数
    /**
     * A plain String; no format is enforced here.
     */
    private String monitorTime; //监测时间
    private String indoorAirPressure; //室内 气压
    private String indoorTemperature; //室内 温度
    private String indoorHumidity; //室内 湿度

    public String getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(String monitorTime) {
        this.monitorTime = monitorTime;
    }

    public String getIndoorFormaldehyde() {
        return indoorFormaldehyde;
    }

    public void setIndoorFormaldehyde(String indoorFormaldehyde) {
        this.indoorFormaldehyde = indoorFormaldehyde;
    }

    public String getEhi() {
        return ehi;
    }

    public void setEhi(String ehi) {
        this.ehi = ehi;
    }

    public String getIndoorTemperature() {
        return indoorTemperature;
    }

    public void setIndoorTemperature(String indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }

    public String getIndoorAirPressure() {
        return indoorAirPressure;
    }

    public void setIndoorAirPressure(String indoorAirPressure) {
        this.indoorAirPressure = indoorAirPressure;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getIndoorHumidity() {
        return indoorHumidity;
    }

    public void setIndoorHumidity(String indoorHumidity) {
        this.indoorHumidity = indoorHumidity;
    }

    public String getIndoorCO2() {
        return indoorCO2;
    }

    public void setIndoorCO2(String indoorCO2) {
        this.indoorCO2 = indoorCO2;
    }

    public String getEquCode() {
        return equCode;
    }

    public void setEquCode(String equCode) {
        this.equCode = equCode;
    }
}
