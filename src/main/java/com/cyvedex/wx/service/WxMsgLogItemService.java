/*
 * Records WxMsgLogItem rows, each holding the send outcome for one openId and linked to a message
 * log by wxMsgLogId. insert fills a new item with a GUID id, the send status and result text, and
 * the current create time. The other methods page, fetch, delete by log id or query by creation
 * time through WxMsgLogItemMapper.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.WxMsgLogItem;
import com.cyvedex.wx.persistence.WxMsgLogItemMapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgLogItemService extends CrudService<WxMsgLogItem>{
    
    @Autowired
    private WxMsgLogItemMapper mapper;
    
    @Override
    public CrudMapper<WxMsgLogItem> getMapper() {
        return mapper;
    }
    
    public List<WxMsgLogItem> page(Page page) {
        return mapper.page(page);
    }
    
    public WxMsgLogItem getById(String id) {
        return mapper.getById(id);
    }
    
    public int deleteByLogId(String logId) {
    	JpaCriteria criteria = JpaCriteria.builder().eq("wxMsgLogId", logId);
    	return mapper.delete(criteria);
    }
    
    /**
     * The first parameter is the template id, and the last two are the log id and the appId. This
     * order differs from WxMsgJobService.insert, so callers passing arguments by position must
     * keep it.
     */
    public int insert(
            String msgTemplateId, 
            String title, 
            String content, 
            String contentDisplay,
            String openId, 
            Integer status,
            String result, 
            String wxMsgLogId, 
            String appId) {
        
        WxMsgLogItem log = new WxMsgLogItem();
        log.setId(GuidGenerator.generate());
        log.setTitle(title);
        log.setAppId(appId);
        log.setContent(content);
        log.setContentDisplay(contentDisplay);
        log.setMsgTemplateId(msgTemplateId);
        log.setOpenId(openId);
        log.setStatus(status);
        log.setResult(result);
        log.setCreateTime(new Date());
        log.setWxMsgLogId(wxMsgLogId);
        
        return mapper.insert(log);
    }
    
    /**
     * The createTime string goes unchanged to the mapper query, which therefore decides the format
     * it expects.
     */
    public List<WxMsgLogItem> selectByCreateTime(String createTime){
    	return mapper.selectByCreateTime(createTime);
    }
    
}
