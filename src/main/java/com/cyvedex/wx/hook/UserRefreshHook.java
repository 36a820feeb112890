package com.cyvedex.wx.hook;

import com.cyvedex.wx.domain.crop.WxCropUser;

import java.util.List;

/**
 * 当用户刷新时的钩子
 */
public interface UserRefreshHook {
    /**
     * 执行
     * @param refreshingList 正在刷新的用户列表
     */
    void onUserRefreshed(List<WxCropUser> refreshingList);
}
