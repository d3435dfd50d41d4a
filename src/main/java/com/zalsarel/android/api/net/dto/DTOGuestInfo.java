/*
 * Holds a guest's profile: age, birthday, gender, height and due date, with female defaults.
 * isPregnantState is derived only from the due date. resetValuesByGender restores the defaults for
 * a given gender without changing the stored gender.
 */
package com.zalsarel.android.api.net.dto;

import com.zalsarel.android.api.utils.TextUtil;

public class DTOGuestInfo extends BaseObject {

    public enum Gender {
        MALE, FEMALE
    }

    public final static int DEFAULT_AGE = 25;

    /**
     * Used as the female default height. getDisplayedHeight multiplies by 100, so 1.6 is shown
     * from 160.
     */
    public final static double DEFAULT_FEMALE_HEIGHT = 1.6;

    public final static double DEFAULT_MALE_HEIGHT = 1.75;

    private static final long serialVersionUID = 1L;

    private int age = DEFAULT_AGE;

    private long birthday;

    /**
     * 预产期
     */
    private long edc = 0L;

    /**
     * Starts as FEMALE to match the default height of DEFAULT_FEMALE_HEIGHT.
     */
    private Gender gender = Gender.FEMALE;

    /**
     * 身高
     */
    private double height = DEFAULT_FEMALE_HEIGHT;

    public int getAge() {
        return this.age;
    }

    public long getBirthday() {
        return this.birthday;
    }

    public String getDisplayedHeight() {
        return TextUtil.getDoubleFormat(height * 100);
    }

    public long getEdc() {
        return edc;
    }

    public Gender getGender() {
        return this.gender;
    }

    public Double getHeight() {
        return Double.valueOf(height);
    }

    /**
     * Only a positive edc counts as pregnant. A value of 0, which is the default and what
     * resetValuesByGender sets, or a negative value, reads as not pregnant.
     */
    public boolean isPregnantState() {
        return edc > 0;
    }

    /**
     * Clears age and edc first, then sets the height for the given gender. The gender field itself
     * is left as it was, so callers set it separately with setGender. A null argument makes the
     * switch throw NullPointerException.
     */
    public void resetValuesByGender(Gender gender) {
        this.age = DEFAULT_AGE;
        this.edc = 0;
        double height = 0;
        switch (gender) {
        case MALE:
            height = DEFAULT_MALE_HEIGHT;
            break;
        case FEMALE:
            height = DEFAULT_FEMALE_HEIGHT;
            break;
        default:
            return;
        }
        setHeight(height);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setHeight(Double height) {
        this.height = height.doubleValue();
    }

    /**
     * Writes edc, the value isPregnantState tests. Passing 0 clears the pregnant state.
     */
    public void setPreDate(long preDate) {
        this.edc = preDate;
    }

}
