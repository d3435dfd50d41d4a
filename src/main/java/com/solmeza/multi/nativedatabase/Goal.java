/*
 * Holds a step goal and a sleep value for one dId. The three-argument constructor fills all three
 * fields, and only dId and sport_step have setters.
 */
package com.solmeza.multi.nativedatabase;

public class Goal {
    public long dId;
    public int sport_step;
    public int sleep;

    public Goal() {
    }

    public Goal(long dId, int sport_step, int sleep) {
        this.dId = dId;
        this.sport_step = sport_step;
        this.sleep = sleep;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public void setSport_step(int sport_step) {
        this.sport_step = sport_step;
    }

}
