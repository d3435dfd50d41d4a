/*
 * Base for services driven by the event bus: construction registers the instance, destory
 * unregisters it, and each BaseModel event delivered while registered is handed to the subclass's
 * afterEvent.
 */
package incloud.enn.cn.laikang.service;

import incloud.enn.cn.laikang.service.model.BaseModel;
import incloud.enn.cn.laikang.util.EventUtil;
import incloud.enn.cn.laikang.util.NotProguard;

import org.greenrobot.eventbus.Subscribe;

@NotProguard
public abstract class BaseService {
    public BaseService() {
        EventUtil.Companion.register(this);
    }

    /**
     * 释放资源
     */
    public void destory() {
        EventUtil.Companion.unRegister(this);
    }

    @Subscribe
    public void onEvent(BaseModel event) {
        afterEvent(event);
    }

    public abstract void afterEvent(BaseModel event);
}
