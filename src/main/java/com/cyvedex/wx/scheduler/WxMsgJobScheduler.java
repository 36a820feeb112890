/*
 * Once a minute, sends pending official-account template messages. Each log from selectListForSend
 * groups WxMsgJob rows. The first job's JSON content, together with the open ids of all the log's
 * jobs, forms one send. handleLog records the result on the log, and the Bootmap result, keyed by
 * open id, gives each job its status.
 */
package com.cyvedex.wx.scheduler;

import com.simple.mybatis.Bootmap;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.wx.component.WxMsgTemplateSender;
import com.cyvedex.wx.domain.WxMsgJob;
import com.cyvedex.wx.domain.WxMsgLog;
import com.cyvedex.wx.enums.WxMsgJobStatusEnum;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.service.WxMsgJobService;
import com.cyvedex.wx.service.WxMsgLogService;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 公众号发送计划任务
 * 
 *
 */
@Component
public class WxMsgJobScheduler {
	@Autowired
	private WxMsgJobService wxMsgJobService;
	@Autowired
	private WxMsgTemplateSender wxMsgTemplateSender;
	@Autowired
	private WxMsgLogService wxMsgLogService;

	/**
	 * fixedDelay counts 60000 ms from the end of the previous run, so runs never overlap.
	 */
	@Scheduled(fixedDelay = 60000)
	public void doSend() {
		List<WxMsgLog> logList = wxMsgLogService.selectListForSend();
		for (WxMsgLog log : logList) {
			List<WxMsgJob> jobList = wxMsgJobService.selectListByLogId(log.getId());

			List<String> openIdList = new LinkedList<>();
			for (WxMsgJob job : jobList) {
				openIdList.add(job.getOpenId());
			}

			if (jobList.isEmpty()) {
				// nothing to send: the log is closed as failed rather than stopping the run
				wxMsgLogService.handleLog(log, new Bootmap(), openIdList);
				wxMsgLogService.update(log);
				continue;
			}
			// Only the first job's content, app id, template type and service type are used for
			// the whole batch.
			WxMsgJob job = jobList.get(0);

			WxMsgTemplateParamter paramter = SimpleJackson.toBean(job.getContent(), WxMsgTemplateParamter.class);
			paramter.setOpenIdList(openIdList);
			paramter.setAppId(job.getAppId());
			paramter.setTemplateType(job.getTemplateType());
			paramter.setServiceType(job.getServiceType());
			paramter.setWxMsgLogId(log.getId());
			Bootmap result = wxMsgTemplateSender.sendTemplate(paramter);
			wxMsgLogService.handleLog(log, result, openIdList);

			Date updateTime = new Date();

			log.setUpdateTime(updateTime);
			wxMsgLogService.update(log);

			for (WxMsgJob msgJob : jobList) {
				// Status is looked up by the job's open id; an open id missing from the result
				// gets the FAIL id. Every job shares the log's update time.
				msgJob.setStatus(result.getInteger(msgJob.getOpenId(), WxMsgJobStatusEnum.FAIL.id()));
				msgJob.setUpdateTime(updateTime);
				wxMsgJobService.update(msgJob);
			}
		}
	}
}
