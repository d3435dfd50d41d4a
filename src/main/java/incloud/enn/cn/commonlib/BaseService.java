/*
 * Base for event-driven services: each instance joins the event bus when constructed, passes every
 * BaseReqEvent it receives to afterEvent, and stays subscribed until destory is called.
 */
package incloud.enn.cn.commonlib;

import incloud.enn.cn.commonlib.utils.EventUtil;
import incloud.enn.cn.commonlib.utils.NotProguard;

import org.greenrobot.eventbus.Subscribe;

@NotProguard
public abstract class BaseService {
    public BaseService() {
        super();
        EventUtil.Companion.register(this);
    }
    //make sure the instance will be deleted when not needing it
    public void destory(){
        EventUtil.Companion.unRegister(this);;

    }
    @Subscribe
    public void onEvent(BaseReqEvent event){
      afterEvent(event);
    }
    public abstract  void afterEvent(BaseReqEvent event);

}
