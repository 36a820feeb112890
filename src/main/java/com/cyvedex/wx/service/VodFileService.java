/*
 * Looks up VOD files and builds play signatures. getVodPlaySignature finds the file by fileId and
 * the current app's VOD config through VodAppService.ensure. It then passes the file's path to
 * VodPlaySignatureGenerator with a 3600-second expiry and an IP limit of 50.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.domain.VodFile;
import com.cyvedex.wx.model.VodPlaySignature;
import com.cyvedex.wx.persistence.VodFileMapper;
import com.cyvedex.wx.token.VodPlaySignatureGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VodFileService extends BaseService<VodFile> {

	@Autowired
	private VodFileMapper mapper;
	@Autowired
	private VodAppService appService;
	/**
	 * This is this service's own bean; getVodPlaySignature reads files through it rather than
	 * calling selectByFileId directly.
	 */
	@Autowired
	private VodFileService fileService;

	@Override
	public CrudMapper<VodFile> getMapper() {
		return mapper;
	}

	public VodFile selectByFileId(String fileId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("fileId", fileId);
		return mapper.select(criteria);
	}

	public VodPlaySignature getVodPlaySignature(String fileId) {
		// The app id comes from the inherited getAppId.
		String appId = getAppId();

		VodFile file = fileService.selectByFileId(fileId);
		Checker.checkCondition(file == null, "该文件不存在");

		VodApp app = appService.ensure(appId);

		String path = file.getPath();
		// 3600 seconds is one hour.
		int expireSecond = 3600;
		int ipLimitation = 50;
		return VodPlaySignatureGenerator.createPlaySignature(path, expireSecond,
				ipLimitation, app);
	}

}
