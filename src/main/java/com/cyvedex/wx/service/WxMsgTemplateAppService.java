/*
 * Links an internal message template to the WeChat template id used for one appId, stored as
 * WxMsgTemplateApp rows with generated GUID ids. selectBy finds a link by the template id and the
 * appId together.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.WxMsgTemplateApp;
import com.cyvedex.wx.persistence.WxMsgTemplateAppMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgTemplateAppService extends CrudService<WxMsgTemplateApp>{
    
    @Autowired
    private WxMsgTemplateAppMapper mapper;
    
    @Override
    public CrudMapper<WxMsgTemplateApp> getMapper() {
        return mapper;
    }

    public int insert(String msgTemplateId, String wxTemplateId, String appId) {
        WxMsgTemplateApp app = new WxMsgTemplateApp();
        app.setId(GuidGenerator.generate());
        app.setAppId(appId);
        app.setMsgTemplateId(msgTemplateId);
        app.setWxTemplateId(wxTemplateId);
        
        return mapper.insert(app);
    }

    /**
     * Returns a single row; the pair of msgTemplateId and appId is the key for finding an app's
     * WeChat template id.
     */
    public WxMsgTemplateApp selectBy(String msgTemplateId, String appId) {
        return mapper.select(JpaCriteria.builder().eq("msgTemplateId", msgTemplateId).eq("appId", appId));
    }
    
}
