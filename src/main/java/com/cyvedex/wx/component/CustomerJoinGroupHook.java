package com.cyvedex.wx.component;

import java.util.List;

/**
 * 客户标签自动组建微信群回调
 */
public interface CustomerJoinGroupHook {

    /**
     * Both lists and the chatId and appId strings are passed to implementations as given; nothing
     * here checks them.
     */
    void joinWithUnionId(List<String> unionIdList, List<String> wxUserIdList, String chatId,String appId);
}
