/*
 * MyBatis mapper for WxCropCustomerGroupChat rows. It adds paging, per-chat statistics, a chat id
 * list lookup and owner searches by chat name.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.StatsChatUserResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropCustomerGroupChatMapper extends CrudMapper<WxCropCustomerGroupChat> {
    
    /**
     * The Page is the only parameter, so the statement reads its properties directly.
     */
    List<WxCropCustomerGroupChat> page(Page page);
    
    /**
     * Returns one StatsChatUserResponse for a chat and appId pair rather than a list.
     */
    StatsChatUserResponse statsChatCustomer(@Param("chatId") String chatId, @Param("appId") String appId);

    /**
     * The unannotated list is exposed to the statement as list or collection.
     */
    List<WxCropCustomerGroupChat> selectListByChatIdList(List<String> chatIdList);

    /**
     * The Java parameter chatName is bound as name, so the statement must refer to it by that
     * name.
     */
    List<WxCropCustomerGroupChat> selectListOwner(@Param("name") String chatName, @Param("appId") String appId);

    /**
     * Also binds chatName as name, but scopes by deptId and returns WxCropUser rows.
     */
    List<WxCropUser> selectListOwnerByDeptId(@Param("name") String chatName, @Param("deptId") String deptId);
}
