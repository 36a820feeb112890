/*
 * Row of the wx_crop_temporary_media table that pairs a mediaId with a source file URL, the
 * sourceFileUrlMd5 string and a size, plus creation, update and expiry times, a status string and
 * a note. Like WxCropTemporaryMediaReference, it has no BaseDomain parent, no Serializable, no
 * Jackson annotation and no toString, so its string form is the default class name and hash code.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "wx_crop_temporary_media")
public class WxCropTemporaryMedia {
    @Id
    private String id;
    private String appId;
    private String sourceFileUrl;
    /**
     * Held as a plain String; nothing here computes it or checks it against sourceFileUrl.
     */
    private String sourceFileUrlMd5;
    private Long sourceFileSize;
    private String mediaId;
    /**
     * The Date getters return the stored object itself, so changing a returned Date also changes
     * this entity.
     */
    private Date createTime;
    private Date updateTime;
    private Date expireTime;
    private String status;
    private String note;

    public String getId(){
        return this.id;
    }

    public String getAppId(){
        return this.appId;
    }

    public String getSourceFileUrl(){
        return this.sourceFileUrl;
    }

    public String getSourceFileUrlMd5(){
        return this.sourceFileUrlMd5;
    }

    public Long getSourceFileSize(){
        return this.sourceFileSize;
    }

    public String getMediaId(){
        return this.mediaId;
    }

    public Date getCreateTime(){
        return this.createTime;
    }

    public Date getUpdateTime(){
        return this.updateTime;
    }

    public Date getExpireTime(){
        return this.expireTime;
    }

    public String getStatus(){
        return this.status;
    }

    public String getNote(){
        return this.note;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSourceFileUrl(String sourceFileUrl) {
        this.sourceFileUrl = sourceFileUrl;
    }

    public void setSourceFileUrlMd5(String sourceFileUrlMd5) {
        this.sourceFileUrlMd5 = sourceFileUrlMd5;
    }

    public void setSourceFileSize(Long sourceFileSize) {
        this.sourceFileSize = sourceFileSize;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
