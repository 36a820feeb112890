/*
 * MyBatis mapper for WxCropCustomerGroupUserChange rows. It adds one aggregate query over a list
 * of chats for a single day.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupUserChange;
import com.cyvedex.wx.model.interfaces.HasChatId;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropCustomerGroupUserChangeMapper extends CrudMapper<WxCropCustomerGroupUserChange> {

    /**
     * Accepts any list of HasChatId objects and takes the day as a string. The results come back
     * as untyped Bootmap rows.
     */
    List<Bootmap> sumTodayGroupUserChange(@Param("chatIdList") List<? extends HasChatId> chatIdList, @Param("day") String day);
}
