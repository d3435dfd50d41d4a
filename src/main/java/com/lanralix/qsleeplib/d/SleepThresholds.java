/*
 * Holds pure static range checks on integers, with every bound inclusive. Two of the checks pick
 * their range from an age band, taking the first band whose upper limit is not below the age. The
 * others test a fixed range or a single limit. No state is kept.
 */
package com.lanralix.qsleeplib.d;

/**
 * 存放每个阈值的判断方法
 */
public class SleepThresholds {

    // 按年龄段判断取值范围
    public static boolean isInStageOneRange(int age, int type) {
        // The bands are checked in order, so age 30 falls into the "<= 40" band and type 22
        // returns true, while type 24 returns false.
        if (age <= 6) {
            return type >= 20 && type <= 21;
        } else if (age <= 17) {
            return type >= 21 && type <= 22;
        } else if (age <= 40) {
            return type >= 21 && type <= 23;
        } else if (age <= 65) {
            return type >= 21 && type <= 23;
        } else {
            return type >= 21 && type <= 22;
        }
    }

    // 按年龄段判断取值范围
    public static boolean isInStageTwoRange(int age, int type) {
        // These age bands end at 6, 20 and 65, which differ from the bands in isInStageOneRange;
        // for example, age 18 with type 9 returns true.
        if (age <= 6) {
            return type >= 11 && type <= 14;
        } else if (age <= 20) {
            return type >= 8 && type <= 10;
        } else if (age <= 65) {
            return type >= 7 && type <= 9;
        } else {
            return type >= 5 && type <= 6;
        }
    }

    // 睡眠时长范围：600-1200
    public static boolean isInSleepDurationRange(int sleepDuration) {
        // Both ends count, so 600 and 1200 pass while 599 and 1201 fail.
        return sleepDuration >= 600 && sleepDuration <= 1200;
    }

    // 24-30范围
    public static boolean isInMidRange(int type) {
        return type >= 24 && type <= 30;
    }

    // 40-50范围
    public static boolean isInUpperMidRange(int type) {
        return type >= 40 && type <= 50;
    }

    // 小于25
    public static boolean isBelowTwentyFive(int cost) {
        return cost < 25;
    }

    /**
     * 10 passes and 11 fails; negative values also pass.
     */
    public static boolean isAtMostTen(int cost) {
        return cost <= 10;
    }
}
