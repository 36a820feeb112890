/*
 * Reads and deletes group-chat member rows through its mapper; the chat service pairs
 * deleteByChatId with the inherited insertBatch to replace a chat's members on each refresh.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChatUser;
import com.cyvedex.wx.model.crop.CustomerGroupChatUserResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupChatUserMapper;

import java.util.List;

import junit.framework.Assert;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropCustomerGroupChatUserService extends BaseService<WxCropCustomerGroupChatUser> {

    @Autowired
    private WxCropCustomerGroupChatUserMapper mapper;

    @Override
    public CrudMapper<WxCropCustomerGroupChatUser> getMapper() {
        return mapper;
    }

    /**
     * Matches the groupChatId column; the chat refresh passes the WeChat chat id here.
     */
    public int deleteByChatId(String groupChatId) {
        return mapper.delete(JpaCriteria.builder().eq("groupChatId", groupChatId));
    }

    public List<WxCropCustomer> selectListCustomer(String chatId) {
        return mapper.selectListCustomer(chatId);
    }

    /**
     * chatId and appId are written into the caller's Page map as the query's parameters.
     */
    public List<CustomerGroupChatUserResponse> pageCustomer(String chatId, String appId, Page page) {
        page.put("chatId", chatId);
        page.put("appId",appId);
        return mapper.pageCustomer(page);
    }

    /**
     * @param page 必须包括wxUserId和chatId
     */
    public List<CustomerGroupChatUserResponse> pageCustomerByJoinFollow(Page page) {
        // junit.framework.Assert throws AssertionFailedError before any query if either key is
        // missing or null in page.
        Assert.assertNotNull(page.getString("wxUserId"));
        Assert.assertNotNull(page.getString("chatId"));
        return mapper.pageCustomerByJoinFollow(page);
    }
}
