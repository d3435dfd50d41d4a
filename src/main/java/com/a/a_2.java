package com.a;

import java.util.Date;

/**
 * The wristband user the wristband SDK binds and logs in with: id, height (cm), weight (kg),
 * birthday and sex (true = male).
 */
public class a_2 {
    private int id;
    private int height;
    private int weight;
    private Date birthday;
    private boolean male;

    public int a() {
        return id;
    }

    public void a(int id) {
        this.id = id;
    }

    public void b(int height) {
        this.height = height;
    }

    public void c(int weight) {
        this.weight = weight;
    }

    public void a(Date birthday) {
        this.birthday = birthday;
    }

    public void a(boolean male) {
        this.male = male;
    }
}
