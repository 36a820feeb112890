/*
 * MyBatis mapper for WxCropCustomerGroupChatUser rows. It adds a customer lookup for one chat and
 * two paged queries returning CustomerGroupChatUserResponse views.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChatUser;
import com.cyvedex.wx.model.crop.CustomerGroupChatUserResponse;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropCustomerGroupChatUserMapper extends CrudMapper<WxCropCustomerGroupChatUser> {

    /**
     * Returns WxCropCustomer rows rather than membership rows, so callers get customer data for
     * one chatId.
     */
    List<WxCropCustomer> selectListCustomer(String chatId);
    
    List<CustomerGroupChatUserResponse> pageCustomer(Page page);
    
    /**
     * Has the same Page input and result type as pageCustomer; only the mapped statement differs.
     */
    List<CustomerGroupChatUserResponse> pageCustomerByJoinFollow(Page page);
    
}
