/*
 * Every night at 01:30, refreshes WeCom temporary media rows that expire in less than two days.
 * Each row's source file is downloaded to "/upload" and uploaded again with a token taken from the
 * app's contact entry. The local copy is then deleted. The row gets the new media id and an expiry
 * three days later, or it is marked "possiblely-expired" when no media id comes back.
 */
package com.cyvedex.wx.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropTemporaryMedia;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.crop.WxCropTemporaryMediaService;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 企业微信临时素材定时任务
 * 
 *
 */
@Component
public class WxCropTemporaryMediaScheduler {
	private static final Logger log = LoggerFactory.getLogger(WxCropTemporaryMediaScheduler.class);

	@Autowired
	private WxCropTemporaryMediaService service;
	@Autowired
	private CropAppService cropAppService;
	@Autowired
	private WechatCronHelper wechatCronHelper;

	/**
	 * Cron fields second, minute, hour: 01:30:00 every day.
	 */
	@Scheduled(cron = "0 30 1 * * ?")
	public void refreshExpireTemporaryMedia() {
		log.error("刷新即将过期的企微临时素材...");
		Date now = new Date();
		// The cutoff is two days from now; lt has no lower bound, so rows that have already
		// expired are picked up too. Example: a run at 01:30 on day 10 selects every row with an
		// expiry before 01:30 on day 12.
		Date expireTime = DateUtil.addDaysToDate(now, 2);
		JpaCriteria criteria = JpaCriteria.builder().lt("expireTime", expireTime).orderBy("appId");
		List<WxCropTemporaryMedia> list = service.selectList(criteria);
		if (Checker.listIsEmpty(list)) {
			log.error("无即将过期的企微临时素材");
			return;
		}

		// The cache lasts for one run. A null lookup result is put in too, but get then returns
		// null again, so an app without a contact entry is queried again for each of its rows.
		Map<String, CropApp> cropAppTempCache = new HashMap<>();
		for (WxCropTemporaryMedia e : list) {
			String appId = e.getAppId();
			CropApp cropApp = cropAppTempCache.get(appId);
			if (cropApp == null) {
				cropApp = cropAppService.selectContact(appId);
				cropAppTempCache.put(appId, cropApp);
			}

			String sourceFileUrl = e.getSourceFileUrl();
			String subfix = FileUtil.getFileSubfix(sourceFileUrl);
			String randonFileName = new StringBuilder(SequenceUtil.createUuid()).append(subfix).toString();
			// The source is saved under "/upload" as a random UUID plus the source file's suffix,
			// then uploaded from that path as type "image", and removed after the upload.
			File sourceFile = FileUtil.downloadFile(sourceFileUrl, randonFileName, "/upload");
			// The access token is requested for every row, not once per app.
			String accessToken = service.getAccessToken(cropApp);
			UploadTemporaryMediaResponse mediaResponse = wechatCronHelper.uploadTemporaryMedia(accessToken, "image",
					randonFileName, new StringBuilder("/upload/").append(randonFileName).toString());
			sourceFile.delete();

			String mediaId = mediaResponse.getMediaId();
			WxCropTemporaryMedia param = new WxCropTemporaryMedia();
			param.setId(e.getId());
			// On success the expiry is counted from the upload time; for example, an upload at
			// 01:31 on day 10 gives 01:31 on day 13. On failure the update time is the run's start
			// time.
			if (StringUtil.isNotBlank(mediaId)) {
				Date currentTime = new Date();
				param.setExpireTime(DateUtil.addDaysToDate(currentTime, 3));
				param.setMediaId(mediaId);
				param.setUpdateTime(currentTime);
			} else {
				param.setStatus("possiblely-expired");
				param.setNote("更新失败");
				param.setUpdateTime(now);
			}
			// param carries the row id and only the fields set above.
			service.updateSelective(param);
		}
	}
}
