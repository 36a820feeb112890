package com.cyvedex.wx.model.interfaces;

/**
 * 实现该接口的对象包含群聊id
 */
public interface HasChatId {

    /**
     * 获取群聊的id
     */
    String getChatId();
}
