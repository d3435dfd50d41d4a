package com.bosma.blesdk.business.bean;

/**
 * Stand-in for the Bosma BLE parser SDK: a finished body-composition measurement (answer 30002), every value a
 * decimal string with one decimal: weight kg, body fat %, bone kg, total body water %, BMI, basal metabolism
 * kcal/day, skeletal muscle % of weight.
 */
public class MeasureResp {
    private final String weight, bodyFat, bone, tbw, bmi, kCal, boneMuscle;

    public MeasureResp(String weight, String bodyFat, String bone, String tbw, String bmi, String kCal, String boneMuscle) {
        this.weight = weight;
        this.bodyFat = bodyFat;
        this.bone = bone;
        this.tbw = tbw;
        this.bmi = bmi;
        this.kCal = kCal;
        this.boneMuscle = boneMuscle;
    }

    public String getWeight() {
        return weight;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public String getBone() {
        return bone;
    }

    public String getTbw() {
        return tbw;
    }

    public String getBmi() {
        return bmi;
    }

    public String getkCal() {
        return kCal;
    }

    public String getBoneMuscle() {
        return boneMuscle;
    }
}
