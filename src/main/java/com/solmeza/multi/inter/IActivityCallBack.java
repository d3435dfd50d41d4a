/*
 * Callbacks for an activity data sync: the count, each session received, progress, completion and
 * timeout.
 */
package com.solmeza.multi.inter;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;

public interface IActivityCallBack {
    void getActivityCountReply(GetActivityCount count);

    void syncingActivityDataReply(SportData data);

    void syncActivityProcessBarReply(int progress);

    void syncActivityDataCompleteReply();

    void syncActivityDataTimeOutReply();
}
