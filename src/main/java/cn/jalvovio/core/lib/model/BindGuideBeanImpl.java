/*
 * Holds an ordering number, an image string and a description in a default and an English form,
 * carried between components as a Parcelable.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.BindGuideBean;

public class BindGuideBeanImpl implements BindGuideBean {
    private int order;
    private String img;
    private String desc;
    private String desc_en;

    public BindGuideBeanImpl() {
    }

    protected BindGuideBeanImpl(Parcel in) {
        // Reads an int and then three strings in the same order writeToParcel uses; changing one
        // side alone shifts every later field.
        order = in.readInt();
        img = in.readString();
        desc = in.readString();
        desc_en = in.readString();
    }

    /**
     * Parcelable factory required by the framework; newArray only allocates an array of nulls.
     */
    public static final Creator<BindGuideBeanImpl> CREATOR = new Creator<BindGuideBeanImpl>() {
        @Override
        public BindGuideBeanImpl createFromParcel(Parcel in) {
            return new BindGuideBeanImpl(in);
        }

        @Override
        public BindGuideBeanImpl[] newArray(int size) {
            return new BindGuideBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getDesc_en() {
        return desc_en;
    }

    @Override
    public String getImg() {
        return img;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void setDesc_en(String desc_en) {
        this.desc_en = desc_en;
    }

    @Override
    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order order, img, desc, desc_en must stay in step with the Parcel constructor.
        dest.writeInt(order);
        dest.writeString(img);
        dest.writeString(desc);
        dest.writeString(desc_en);
    }
}
