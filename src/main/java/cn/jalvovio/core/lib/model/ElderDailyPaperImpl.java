/*
 * Holds a daily summary made of seven int counters with getters and setters, and moves it through
 * an Android Parcel as seven consecutive ints. writeToParcel and the Parcel constructor share one
 * fixed order, and the static CREATOR is how Android rebuilds the object on the receiving side.
 * There is no validation, so any int, including negatives, is stored and parceled as given.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderDailyPaperBean;

public class ElderDailyPaperImpl implements Parcelable, ElderDailyPaperBean {

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<ElderDailyPaperImpl> CREATOR = new Creator<ElderDailyPaperImpl>() {
        @Override
        public ElderDailyPaperImpl createFromParcel(Parcel in) {
            return new ElderDailyPaperImpl(in);
        }

        @Override
        public ElderDailyPaperImpl[] newArray(int size) {
            return new ElderDailyPaperImpl[size];
        }
    };

    public int getLiveness() {
        return liveness;
    }

    public void setLiveness(int liveness) {
        this.liveness = liveness;
    }

    public int getPoint_today() {
        return point_today;
    }

    public void setPoint_today(int point_today) {
        this.point_today = point_today;
    }

    public int getSit_long() {
        return sit_long;
    }

    public void setSit_long(int sit_long) {
        this.sit_long = sit_long;
    }

    public int getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(int sleep_time) {
        this.sleep_time = sleep_time;
    }

    public int getStep_freq() {
        return step_freq;
    }

    public void setStep_freq(int step_freq) {
        this.step_freq = step_freq;
    }

    public int getStep_sum() {
        return step_sum;
    }

    public void setStep_sum(int step_sum) {
        this.step_sum = step_sum;
    }

    public int getValid_wear() {
        return valid_wear;
    }

    public void setValid_wear(int valid_wear) {
        this.valid_wear = valid_wear;
    }

    @Override
    public String toString() {
        // Lists the fields in parcel order, which is handy when comparing a logged object against
        // the written data.
        return "ElderDailyPaperImpl{" +
                "step_sum=" + step_sum +
                ", sit_long=" + sit_long +
                ", liveness=" + liveness +
                ", point_today=" + point_today +
                ", sleep_time=" + sleep_time +
                ", valid_wear=" + valid_wear +
                ", step_freq=" + step_freq +
                '}';
    }

    /**
     * Declared in the same order the parcel carries them, so the fields, the writes and the reads
     * can be checked side by side.
     */
    private int step_sum;
    private int sit_long;
    private int liveness;
    private int point_today;
    private int sleep_time;
    private int valid_wear;
    private int step_freq;

    /**
     * Leaves every counter at zero until the setters are called.
     */
    public ElderDailyPaperImpl() {
    }

    /**
     * Because all seven values are ints, swapping two reads raises no error but silently swaps the
     * values. For example, if step_sum 5000 and sit_long 30 were written and these two reads were
     * exchanged, the object would come back with sit_long 5000.
     */
    protected ElderDailyPaperImpl(Parcel in) {
        step_sum = in.readInt();
        sit_long = in.readInt();
        liveness = in.readInt();
        point_today = in.readInt();
        sleep_time = in.readInt();
        valid_wear = in.readInt();
        step_freq = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeInt adds four bytes, so one record is 28 bytes of payload. The order must
        // match the Parcel constructor read for read.
        dest.writeInt(step_sum);
        dest.writeInt(sit_long);
        dest.writeInt(liveness);
        dest.writeInt(point_today);
        dest.writeInt(sleep_time);
        dest.writeInt(valid_wear);
        dest.writeInt(step_freq);
    }
}
