/*
 * Stores a corp user's departure as a new quit record.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropUserQuitRecord;
import com.cyvedex.wx.persistence.crop.WxCropUserQuitRecordMapper;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropUserQuitRecordService extends BaseService<WxCropUserQuitRecord> {
	@Autowired
	private WxCropUserQuitRecordMapper mapper;
    private static Logger logger = LoggerFactory.getLogger(WxCropUserQuitRecordService.class);
	
	@Override
	public CrudMapper<WxCropUserQuitRecord> getMapper() {
		return mapper;
	}
	
    /**
     * Builds the record with a fresh GUID, the given user id and department name, and the current
     * time as quit time. It inserts the record and returns the same object, so callers can read
     * the generated id.
     */
    public WxCropUserQuitRecord inserts(String userId,String deptName) {
    	WxCropUserQuitRecord quitRecord = new WxCropUserQuitRecord();
    	quitRecord.setId(GuidGenerator.generate());
    	quitRecord.setWxUserId(userId);
    	quitRecord.setQuitTime(new Date());
		quitRecord.setDeptName(deptName);
    	mapper.insert(quitRecord);
    	
    	return quitRecord;
    }
}
