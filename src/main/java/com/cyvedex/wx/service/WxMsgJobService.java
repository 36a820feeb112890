/*
 * Persists WxMsgJob rows: scheduled sends to one openId, each linked to a message log through
 * wxMsgLogId. insert builds a job with a generated GUID id and the current create time.
 * deleteByLogId and selectListByLogId act on every job of one log, and WxMsgLogService.delete
 * calls deleteByLogId to clear the jobs before it removes their log.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.WxMsgJob;
import com.cyvedex.wx.persistence.WxMsgJobMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgJobService extends CrudService<WxMsgJob>{
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
    @Autowired
    private WxMsgJobMapper mapper;
    
    @Override
    public CrudMapper<WxMsgJob> getMapper() {
        return mapper;
    }
    
    public List<WxMsgJob> page(Page page) {
        return mapper.page(page);
    }
    
    public WxMsgJob getById(String id) {
        return mapper.getById(id);
    }
    
    /**
     * jobTime is stored exactly as given for the scheduled send. It is kept separate from
     * createTime, which is always the moment of insertion. Returns the mapper's insert count.
     */
    public int insert(
            String wxMsgLogId, 
            String title, 
            String content,
            String contentDisplay,
            String openId, 
            Integer status, 
            String msgTemplateId, 
            String templateType, 
            Integer serviceType,
            Date jobTime,
            String appId) {
        
        WxMsgJob job = new WxMsgJob();
        job.setId(GuidGenerator.generate());
        
        job.setWxMsgLogId(wxMsgLogId);
        job.setTitle(title);
        job.setAppId(appId);
        job.setContent(content);
        job.setContentDisplay(contentDisplay);
        job.setOpenId(openId);
        job.setStatus(status);
        job.setTemplateType(templateType);
        job.setMsgTemplateId(msgTemplateId);
        job.setServiceType(serviceType);
        job.setCreateTime(new Date());
        job.setJobTime(jobTime);
        return mapper.insert(job);
    }
    
    /**
     * Removes all jobs sharing the log id and returns the count the mapper reports.
     */
    public int deleteByLogId(String logId) {
    	JpaCriteria criteria = JpaCriteria.builder().eq("wxMsgLogId", logId);
    	return mapper.delete(criteria);
    }

	public List<WxMsgJob> selectListByLogId(String wxMsgLogId) {
		JpaCriteria criteria = JpaCriteria.builder().eq("wxMsgLogId", wxMsgLogId);
		return mapper.selectList(criteria);
	}
    
}
