/*
 * Reads and writes per-user external attributes of corp members, scoped to an app id. saveAttr
 * fans one attribute out to a copy per listed user. It then merges those copies with the rows
 * already stored under the same app, name and user. A stored row is updated, or deleted when the
 * new value is blank, and users without a row get an insert.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.cyvedex.wx.persistence.crop.WxCropUserExternalAttrMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WxCropUserExternalAttrService extends BaseService<WxCropUserExternalAttr> {
	@Autowired
	private WxCropUserExternalAttrMapper mapper;

	@Override
	public CrudMapper<WxCropUserExternalAttr> getMapper() {
		return mapper;
	}
	
	public List<WxCropUserExternalAttr> selectListDistinctAttr() {
		// Returns one row per distinct type and name pair for the current app, so only those two
		// fields are filled.
		return mapper.selectList(JpaCriteria.builder().select("distinct type, name").eq("appId", getAppId()));
	}
	
	public List<WxCropUserExternalAttr> selectListByUserId(String userId) {
		return mapper.selectList(JpaCriteria.builder().eq("userId", userId));
	}
	
	public List<WxCropUserExternalAttr> selectListByUserIdList(List<String> userIdList) {
		return mapper.selectList(JpaCriteria.builder().in("userId", userIdList.toArray()));
	}
	
	public List<WxCropUser> listUserByTypeAndName(Integer type, String name, String appId) {
		return mapper.listUserByTypeAndName(type, name, appId);
	}
	
	public List<WxCropUserExternalAttr> listJoinUser(String appId, List<String> userIdList) {
		return mapper.listJoinUser(appId, userIdList);
	}
	
	public Integer deleteByUserIdList(String appId, List<String> userIdList) {
		return mapper.deleteByUserIdList(appId, userIdList);
	}
	
	public List<WxCropUserExternalAttr> selectListByTypeAndName(Integer type, String name) {
		return super.selectList(JpaCriteria.builder().eq("type", type).eq("name", name));
	}
	
	/**
	 * Runs in one transaction, so a runtime exception rolls back the deletes, updates and inserts
	 * for all users together.
	 */
	@Transactional
	public void saveAttr(WxCropUserExternalAttr attr) {
		List<WxCropUserExternalAttr> attrList = new ArrayList<WxCropUserExternalAttr>();
		List<String> userIdList = attr.getUserIdList();
		// A null or empty user list makes the call do nothing.
		if (userIdList != null && userIdList.size() > 0) {
			for(String userId : userIdList) {
				WxCropUserExternalAttr tgAttr = new WxCropUserExternalAttr();
				// Each copy takes every property of the given attr, then gets its own user id, a
				// fresh GUID and the current app id.
				BeanUtils.copyProperties(attr, tgAttr);
				tgAttr.setUserId(userId);
				tgAttr.setId(GuidGenerator.generate());
				tgAttr.setAppId(getAppId());
				attrList.add(tgAttr);
			}
			
			String attrName = attr.getName();
			Map<String,WxCropUserExternalAttr> mapDb = new HashMap<String,WxCropUserExternalAttr>();
			List<WxCropUserExternalAttr> listDb = mapper.selectList(JpaCriteria.builder().eq("appId", getAppId()).eq("name", attrName).in("userId", userIdList.toArray()));
			if (listDb != null && listDb.size() > 0) {
				for(WxCropUserExternalAttr a : listDb) {
					// Keyed by user id. If a user has several stored rows with this name, only the
					// last one returned is updated or deleted.
					mapDb.put(a.getUserId(),a);
				}
			}
			
			if (attrList.size() > 0) {
				for(WxCropUserExternalAttr at:attrList) {
					String userId = at.getUserId();
					if (mapDb.containsKey(userId)) {
						WxCropUserExternalAttr atDb = mapDb.get(userId);
						// 删除为空的记录
						boolean isNull = false;
						// Type 0 is judged by textValue, 1 by webTitle and 2 by programTitle. Any
						// other type never counts as blank and is updated.
						if (at.getType() == 0) {
							isNull = StringUtils.isBlank(at.getTextValue());
						}else if (at.getType() == 1) {
							isNull = StringUtils.isBlank(at.getWebTitle());
						}
						else if (at.getType() == 2) {
							isNull = StringUtils.isBlank(at.getProgramTitle());
						}
						if (isNull) {
							super.deleteById(atDb.getId());
							continue;
						}
						// Reusing the stored id turns the copy into an update of the existing row
						// instead of a new one.
						at.setId(atDb.getId());
						at.setUpdateTime(new Date());
						super.updateSelective(at);
					}
					else {
						// New rows are inserted even when their value is blank, because the blank
						// check only runs for users with a stored row.
						super.insert(at);
					}
				}
			}

		}

	}
}
