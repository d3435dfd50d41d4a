// Stand-in for the Holtek body-fat library (com.holtek.libHTBodyfat, vendor jar, not served): the members the app calls.
// Estimates from weight, height, sex, age and the scale's impedance with common population formulas.
package com.holtek.libHTBodyfat;

public class HTPeopleGeneral {
    /** getBodyfatParameters() results */
    public static final int ErrorNone = 0, ErrorImpedance = 1, ErrorInput = 2;

    public double htBMI, htBodyfatPercentage, htWaterPercentage, htMuscleKillo, htBoneKillo;
    public int htBMR, htVFAL;

    private final double weightKg, heightCm, impedance;
    private final int sex, age;

    /** sex: 1 male, otherwise female; peopleType 0 = ordinary adult */
    public HTPeopleGeneral(double weightKg, double heightCm, int sex, int age, int peopleType, double impedance) {
        this.weightKg = weightKg;
        this.heightCm = heightCm;
        this.sex = sex;
        this.age = age;
        this.impedance = impedance;
    }

    public int getBodyfatParameters() {
        if (weightKg <= 0 || heightCm <= 0 || age <= 0) return ErrorInput;
        if (impedance <= 0) return ErrorImpedance;
        boolean male = sex == 1;
        double h = heightCm / 100.0;
        htBMI = weightKg / (h * h);
        // fat-free mass from the impedance index height²/R (Kyle et al.)
        double ffm = -4.104 + 0.518 * heightCm * heightCm / impedance + 0.231 * weightKg + 4.229 * (male ? 1 : 0);
        ffm = Math.max(Math.min(ffm, weightKg * 0.95), weightKg * 0.4);
        htBodyfatPercentage = (weightKg - ffm) / weightKg * 100.0;
        htWaterPercentage = ffm * 0.73 / weightKg * 100.0;
        htBoneKillo = ffm * 0.055;
        htMuscleKillo = ffm - htBoneKillo;
        htBMR = (int) Math.round(10 * weightKg + 6.25 * heightCm - 5 * age + (male ? 5 : -161));
        htVFAL = (int) Math.max(1, Math.round((htBMI - 13) * (male ? 0.9 : 0.7) + age * 0.05));
        return ErrorNone;
    }
}
