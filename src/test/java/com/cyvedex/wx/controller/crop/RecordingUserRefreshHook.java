package com.cyvedex.wx.controller.crop;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.hook.UserRefreshHook;

/**
 * A UserRefreshHook as another module would register one: keeps the WeCom user ids of the last
 * member sync, for WxCropUserControllerTest.
 */
@Component
public class RecordingUserRefreshHook implements UserRefreshHook {

    volatile List<String> lastUserIds;

    @Override
    public void onUserRefreshed(List<WxCropUser> refreshingList) {
        lastUserIds = refreshingList.stream().map(WxCropUser::getUserId).sorted().collect(Collectors.toList());
    }
}
