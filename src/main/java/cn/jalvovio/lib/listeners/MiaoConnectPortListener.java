package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

/**
 * A measurement taken on the phone itself (phone sleep monitor gives DATA_SLEEP_PRO).
 */
public interface MiaoConnectPortListener {
    <T extends DataBean> void onPortDataResponse(DataTypeEnum dataType, T data);
}
