package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

import java.util.ArrayList;

/**
 * Stored cloud data of one kind; the list holds the bean type of that kind (DATA_ALL: one AllDeviceDataBean).
 */
public interface MiaoQueryApiDataListener {
    <T extends DataBean> void onApiDataResponse(DataTypeEnum dataType, ArrayList<T> data);

    void onError(int code, String message);
}
