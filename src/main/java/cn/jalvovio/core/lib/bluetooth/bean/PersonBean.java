/*
 * Mutable holder of the measured person's data with plain getters and setters; unset ints read 0
 * and an unset birthday reads null.
 */
package cn.jalvovio.core.lib.bluetooth.bean;

/**
 * The person being measured; birthday is "yyyy-MM-dd" (also read as "yyyy-M-d").
 */
public class PersonBean {

    private int sex;
    private int height;
    private String birthday;
    /**
     * Stored on its own: nothing here derives age from birthday, so a caller that sets one must
     * keep the other consistent itself.
     */
    private int age;
    private int weight;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
