package com.cyvedex.wx.model.interfaces;

/**
 * 实现该接口的对象包含userId的信息
 */
public interface HasUserId {
    /**
     * 获取员工id
     */
    String getUserId();
}
