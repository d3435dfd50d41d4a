package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * One step of a device's bind guide.
 */
public interface BindGuideBean extends Parcelable {
    String getDesc();

    void setDesc(String desc);

    String getDesc_en();

    void setDesc_en(String desc_en);

    String getImg();

    void setImg(String img);

    int getOrder();

    void setOrder(int order);
}
