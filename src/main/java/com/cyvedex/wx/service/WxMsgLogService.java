/*
 * Manages WxMsgLog rows, each describing one templated message send with its target, template,
 * timing and status. build prepares an unsaved log, and selectListForSend finds logs still in
 * CREATE status whose jobTime has passed. handleLog turns the results for each openId into remarks
 * and a final status on the log object, and delete removes a log together with its jobs.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.component.WxMsgTemplateSender;
import com.cyvedex.wx.domain.WxMsgLog;
import com.cyvedex.wx.enums.WxMsgLogStatusEnum;
import com.cyvedex.wx.persistence.WxMsgLogMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WxMsgLogService extends CrudService<WxMsgLog>{

	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private WxMsgLogMapper mapper;
    @Autowired
	private WxMsgTemplateSender sender;
	@Autowired
    private WxMsgJobService wxMsgJobService;
    
    @Override
    public CrudMapper<WxMsgLog> getMapper() {
        return mapper;
    }
    
    public List<WxMsgLog> page(Page page) {
        return mapper.page(page);
    }
    
    public WxMsgLog getById(String id) {
        return mapper.getById(id);
    }
    
    /**
     * Transactional, so the deletion of the jobs and the deletion of the log commit or roll back
     * together.
     */
    @Transactional
	public int delete(String id) {
		wxMsgJobService.deleteByLogId(id);
		return super.deleteById(id);
	}
	
    /**
     * Returns a new log with a GUID id, isDeleted false and the current create time, without
     * saving it; the caller must persist it.
     */
    public WxMsgLog build(
			String title, 
			String target, 
			String msgTemplateId, 
			boolean isNow, 
			Date jobTime, 
			Integer status, 
			String appId) {
    	
    	WxMsgLog log = new WxMsgLog();
        log.setId(GuidGenerator.generate());

        log.setTitle(title);
        log.setTarget(target);
        log.setMsgTemplateId(msgTemplateId);
        log.setAppId(appId);
        log.setStatus(status);
        log.setIsDeleted(false);
        log.setCreateTime(new Date());
        log.setIsNow(isNow);
        log.setJobTime(jobTime);
        
        return log;
    }

	public List<WxMsgLog> selectListForSend() {
		// jobTime is compared with the current time formatted as "yyyy-MM-dd HH:mm:ss", so a log
		// is due once its jobTime is at or before now.
		String nowTime = DATE_FORMAT.format(new Date());
		JpaCriteria criteria = JpaCriteria.builder().eq("status", WxMsgLogStatusEnum.CREATE.id()).le("jobTime", nowTime);
		return mapper.selectList(criteria);
	}

	/**
	 * 处理日志信息
	 * @param log
	 * @param result
	 * @param openList
	 */
	public void handleLog(
			WxMsgLog log,
			Bootmap result, 
			List<String> openList) {
		
		int success = 0;
		for (String openId : openList) {
			// Only the value 1 counts as a success; an openId absent from the result failed.
			if(result.getInteger(openId, WxMsgLogStatusEnum.FAIL.id()) == WxMsgLogStatusEnum.SUCCESS.id()) success++;
		}
		// Example: five openIds with three successes give the remarks "发送成功3条，发送失败2条" and SUCCESS
		// status. Zero successes, an empty list included, give FAIL. The log object is only
		// changed here, not saved.
		String describe = new StringBuilder("发送成功").append(success).append("条").toString();
		if(openList.size() > success) {
			describe +=  new StringBuilder("，发送失败").append(openList.size() - success).append("条").toString();
		}
		log.setRemarks(describe);
		log.setStatus(success > 0 ? WxMsgLogStatusEnum.SUCCESS.id() : WxMsgLogStatusEnum.FAIL.id());
	}
}
