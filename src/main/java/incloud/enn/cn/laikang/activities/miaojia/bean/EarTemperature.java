/*
 * Plain data holder for one ear temperature reading: a float value, a unit string that defaults to
 * 摄氏度, and a testing-data flag.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean;

public class EarTemperature{
    private float temperature;
    private String unit = "摄氏度";
    /**
     * Starts true, so a new reading counts as testing data until setTestingData(false) is called.
     */
    private boolean isTestingData = true;

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isTestingData() {
        return isTestingData;
    }

    public void setTestingData(boolean testingData) {
        isTestingData = testingData;
    }

    @Override
    public String toString() {
        return "EarTemperature"+ ",isTestingData : "+isTestingData + " ,temperData:" + temperature +unit;
    }
}
