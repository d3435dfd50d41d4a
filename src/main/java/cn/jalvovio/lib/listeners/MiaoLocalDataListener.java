package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.SportBean;

/**
 * Today's steps counted on the phone.
 */
public interface MiaoLocalDataListener {
    void onLocalDataResponse(SportBean sport);

    void onError(int code, String message);
}
