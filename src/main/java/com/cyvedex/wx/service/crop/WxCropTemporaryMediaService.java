/*
 * Keeps WeChat Work temporary media uploads for images and records which local records use them. A
 * media row's id is the md5 of the file content, so identical images share one uploaded media. A
 * reference row links a source record and a target table to that media row.
 * refreshTemporaryMediaReference creates the reference on first use, and later re-uploads when the
 * image may have changed. Access tokens come from the CropApp found for the appId.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.MD5Util;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropTemporaryMedia;
import com.cyvedex.wx.domain.crop.WxCropTemporaryMediaReference;
import com.cyvedex.wx.persistence.crop.WxCropTemporaryMediaMapper;
import com.cyvedex.wx.persistence.crop.WxCropTemporaryMediaReferenceMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;

import java.io.File;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class WxCropTemporaryMediaService extends CrudService<WxCropTemporaryMedia> {
    private static final Logger log = LoggerFactory.getLogger(WxCropTemporaryMediaService.class);
    @Autowired
    private WxCropTemporaryMediaMapper mapper;
    @Autowired
    private WxCropTemporaryMediaReferenceMapper referenceMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;

    @Override
    public CrudMapper<WxCropTemporaryMedia> getMapper() {
        return mapper;
    }

    /**
     * 刷新临时素材引用关系
     * @param appId 应用id
     * @param sourceTable 源表
     * @param sourceId 源表主键id
     * @param targetTable 使用临时素材的表
     * @param targetId 使用临时素材表的主键id
     * @param sourceFileUrl 原始图片地址
     * @param sourceFileUrlSensitive 原始图片路径是否敏感，如果敏感，则每次修改时需要重新上传图片，不敏感时，可以根据数据库中的原始图片路径判断其是否变化
     */
    @Async
    public void refreshTemporaryMediaReference(
        String appId, 
        String sourceTable, 
        String sourceId,
        String targetTable,
        String targetId,
        String sourceFileUrl,
        boolean sourceFileUrlSensitive
    ) {
        // The lookup uses only sourceId and targetTable, so a later call with another targetId
        // finds and rewrites the same reference.
        JpaCriteria criteria = JpaCriteria.builder().eq("sourceId", sourceId).eq("targetTable", targetTable);
        WxCropTemporaryMediaReference mediaReference = referenceMapper.select(criteria);
        // 此情况表示首次上传文件
        if(mediaReference == null) {
            // 根据url下载本地文件，文件随机名，保存到/upload目录下，以文件内容的md5作为临时素材主键
            String subfix = FileUtil.getFileSubfix(sourceFileUrl);
            // A random UUID name with the original suffix keeps concurrent async downloads in
            // /upload from overwriting each other.
            String randonFileName = new StringBuilder(SequenceUtil.createUuid()).append(subfix).toString();
            File sourceFile = FileUtil.downloadFile(sourceFileUrl, randonFileName, "/upload");
            String sourceFileMd5 = FileUtil.md5(sourceFile);
            log.error("{}.{}source file md5:{}", targetTable, targetId, sourceFileMd5);

            String wxCropTemporaryMediaId = sourceFileMd5;
            WxCropTemporaryMedia temporaryMedia = mapper.selectById(wxCropTemporaryMediaId);
            // 文件md5作为主键是为了相同文件的临时素材只上传一次，不同文件才需要重新上传
            Date now = new Date();
            // When a row with this md5 already exists, nothing is uploaded and the new reference
            // simply points at that row.
            if(temporaryMedia == null) {
                String accessToken = getAccessToken(appId);
                // 如果wx_crop_temporary_media表中不存在该md5编码，则上传并创建数据
                UploadTemporaryMediaResponse mediaResponse = wechatCronHelper.uploadTemporaryMedia(accessToken, "image", randonFileName, new StringBuilder("/upload/").append(randonFileName).toString());
                String mediaId = mediaResponse.getMediaId();

                temporaryMedia = new WxCropTemporaryMedia();
                temporaryMedia.setAppId(appId);
                temporaryMedia.setCreateTime(now);
                // Expiry is set three days after the upload.
                temporaryMedia.setExpireTime(DateUtil.addDaysToDate(now, 3));
                temporaryMedia.setId(wxCropTemporaryMediaId);
                temporaryMedia.setMediaId(mediaId);
                long sourceFileSize = sourceFile.length();
                temporaryMedia.setSourceFileSize(sourceFileSize);
                temporaryMedia.setSourceFileUrl(sourceFileUrl);
                temporaryMedia.setSourceFileUrlMd5(MD5Util.MD5Encode(sourceFileUrl));
                temporaryMedia.setStatus("enabled");
                temporaryMedia.setNote("上传成功");
                temporaryMedia.setUpdateTime(now);
                mapper.insert(temporaryMedia);
            }
            // The local copy is removed after its length was read, whether or not an upload
            // happened.
            sourceFile.delete();
            // 关联关系入库
            mediaReference = new WxCropTemporaryMediaReference();
            mediaReference.setAppId(appId);
            mediaReference.setCreateTime(now);
            mediaReference.setId(SequenceUtil.createUuid());
            mediaReference.setSourceId(sourceId);
            mediaReference.setSourceTable(sourceTable);
            mediaReference.setTargetId(targetId);
            mediaReference.setTargetTable(targetTable);
            mediaReference.setWxCropTemporaryMediaId(temporaryMedia.getId());
            referenceMapper.insert(mediaReference);
            return;
        }

        // 已存在关联关系：根据图片是否变化，判断是否需要重新上传
        String wxCropTemporaryMediaId = mediaReference.getWxCropTemporaryMediaId();// 既有的
        // Starts as true, so a sensitive URL always triggers a re-upload; otherwise an unchanged
        // stored URL string leaves everything as it is and the method ends.
        boolean sourceFileChanged = true;
        if(!sourceFileUrlSensitive) {
            // 原始路径不敏感时，根据原始url判断图片是否变化
            WxCropTemporaryMedia temporaryMedia = mapper.selectById(wxCropTemporaryMediaId);
            if(StringUtil.equals(temporaryMedia.getSourceFileUrl(), sourceFileUrl)) {
                sourceFileChanged = false;
            }
        }

        // Unlike the first-use branch, this always uploads, even when a row with the new md5
        // already exists.
        if(sourceFileChanged) {
            String subfix = FileUtil.getFileSubfix(sourceFileUrl);
            String randonFileName = new StringBuilder(SequenceUtil.createUuid()).append(subfix).toString();
            File sourceFile = FileUtil.downloadFile(sourceFileUrl, randonFileName, "/upload");
            String sourceFileMd5 = FileUtil.md5(sourceFile);

            String accessToken = getAccessToken(appId);
            UploadTemporaryMediaResponse mediaResponse = wechatCronHelper.uploadTemporaryMedia(accessToken, "image", randonFileName, new StringBuilder("/upload/").append(randonFileName).toString());
            String mediaId = mediaResponse.getMediaId();
            WxCropTemporaryMedia temporaryMedia = new WxCropTemporaryMedia();
            temporaryMedia.setAppId(appId);
            Date now = new Date();
            temporaryMedia.setCreateTime(now);
            temporaryMedia.setExpireTime(DateUtil.addDaysToDate(now, 3));
            temporaryMedia.setId(sourceFileMd5);// 以新文件的md5作为主键
            temporaryMedia.setMediaId(mediaId);
            long sourceFileSize = sourceFile.length();
            // The length is read before the delete, since File.length returns 0 for a file that no
            // longer exists.
            sourceFile.delete();
            temporaryMedia.setSourceFileSize(sourceFileSize);
            temporaryMedia.setSourceFileUrl(sourceFileUrl);
            temporaryMedia.setSourceFileUrlMd5(MD5Util.MD5Encode(sourceFileUrl));
            temporaryMedia.setStatus("enabled");
            temporaryMedia.setNote("上传成功");
            temporaryMedia.setUpdateTime(now);

            // The count includes this reference; example: old media used by 3 references gives 3,
            // and that row stays for the other two.
            int referencedQuantity = referenceMapper.selectCount(JpaCriteria.builder().eq("wxCropTemporaryMediaId", wxCropTemporaryMediaId));

            if(referencedQuantity <= 1 ) {
                // If the new file has the same md5 as the old one, the row is deleted here and
                // inserted again below with the new mediaId.
                mapper.delete(JpaCriteria.builder().eq("id", wxCropTemporaryMediaId));
            }
            
            // A row of the same content, kept by other references, is shared rather than inserted twice.
            if (mapper.selectById(temporaryMedia.getId()) == null) {
                mapper.insert(temporaryMedia);
            }

            // 更新引用关系
            WxCropTemporaryMediaReference param = new WxCropTemporaryMediaReference();
            param.setId(mediaReference.getId());
            param.setWxCropTemporaryMediaId(temporaryMedia.getId());
            param.setTargetId(targetId);
            param.setTargetTable(targetTable);
            referenceMapper.updateSelective(param);
            return;
        }
    }

    public String selectMediaId(String sourceId, String targetId) {
        return mapper.selectMediaId(sourceId, targetId);
    }


    /**
     * Resolves the CropApp for the appId and delegates to the public overload.
     */
    private String getAccessToken(String appId) {
        CropApp cropApp = cropAppService.selectContact(appId);
        return getAccessToken(cropApp);
    }

    /**
     * 获取企微accessToken
     * @param cropApp 企微应用
     * @return accessToken
     */
    public String getAccessToken(CropApp cropApp) {
        // Logs the cropId, or null when no CropApp is given, and passes the app unchanged to
        // cropWxService.
        log.error("刷新临时素材：{}", cropApp == null ? null : cropApp.getCropId());
        return cropWxService.getCropAccessToken(cropApp);
    }
}
