/*
 * Stores WxFans rows keyed by openId, which every method here uses as the row id. insert and
 * insertByWechatFans create rows from loose fields or from a WechatFans profile.
 * insertOrUpdateIfExistsAppellation either creates the row or refreshes it, taking the appId of a
 * new row from the injected AuthenticationUser.
 */
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.wechat.model.fans.WechatFans;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.enums.WxFansType;
import com.cyvedex.wx.persistence.WxFansMapper;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxFansService extends CrudService<WxFans> {
    
    @Autowired
    private WxFansMapper mapper;
    @Autowired
    protected AuthenticationUser authUser;
    
    @Override
    public CrudMapper<WxFans> getMapper() {
        return this.mapper;
    }
    
    /**
     * Writes only the id, name, avatar, appId and create time; type, unionId and wxAppId are left
     * unset.
     */
    public int insert(String openId, String appellation, String headImage, String appId) {
        WxFans fans = new WxFans();
        fans.setId(openId);
        fans.setAppellation(appellation);
        fans.setHeadImage(headImage);
        fans.setAppId(appId);
        fans.setCreateTime(new Date());
        
        return this.mapper.insert(fans);
    }
    
    /**
     * Maps the WechatFans profile onto a new row with the WECHAT fan type. Inserting the same
     * openId twice reaches the mapper as a duplicate id.
     */
    public void insertByWechatFans(WechatFans wechatFans, String appId, String wxAppId) {
        WxFans wxFans = new WxFans();
        wxFans.setAppellation(wechatFans.getNickname());
        wxFans.setAppId(appId);
        wxFans.setHeadImage(wechatFans.getHeadImageUrl());
        wxFans.setId(wechatFans.getOpenId());
        wxFans.setUnionId(wechatFans.getUnionId());
        wxFans.setType(WxFansType.WECHAT.value());
        wxFans.setCreateTime(new Date());
        wxFans.setWxAppId(wxAppId);
        this.insert(wxFans);
    }
    
    /**
     * Carries only the name, avatar, type and update time besides the openId key, and passes that
     * partial object to updateSelective.
     */
    private void updateByWechatFans(WechatFans wechatFans) {
        WxFans wxFans = new WxFans();
        wxFans.setAppellation(wechatFans.getNickname());
        wxFans.setHeadImage(wechatFans.getHeadImageUrl());
        wxFans.setUpdateTime(new Date());
        wxFans.setId(wechatFans.getOpenId());
        wxFans.setType(WxFansType.WECHAT.value());
        this.updateSelective(wxFans);
    }
    
    public WxFans insertOrUpdateIfExistsAppellation(String openId, String unionId, String appellation, String headImage, String wxAppId, int type) {
        // The lookup by openId decides between creating the row and refreshing an existing one.
        WxFans wxFans = super.selectById(openId);
        if(wxFans == null) {
            wxFans = new WxFans();
            wxFans.setId(openId);
            wxFans.setAppellation(appellation);
            wxFans.setHeadImage(headImage);
            wxFans.setUnionId(unionId);
            wxFans.setType(type);
            wxFans.setWxAppId(wxAppId);
            wxFans.setCreateTime(new Date());
            wxFans.setAppId(authUser.getAppId());
            super.insert(wxFans);
        }else if(StringUtils.isNotBlank(appellation) && StringUtils.isNotBlank(headImage)) {
            wxFans.setAppellation(appellation);
            wxFans.setHeadImage(headImage);
            wxFans.setUnionId(unionId);
            wxFans.setUpdateTime(new Date());
            super.update(wxFans);
        }
        
        return wxFans;
    }
}
