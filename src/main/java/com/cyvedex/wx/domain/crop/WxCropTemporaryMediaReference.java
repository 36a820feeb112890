/*
 * Row of the wx_crop_temporary_media_reference table that links a record named by sourceTable and
 * sourceId to one named by targetTable and targetId, together with wxCropTemporaryMediaId, an
 * appId and a creation time. All ids are plain Strings, so the class ties nothing together itself,
 * and any matching is left to the code that reads it.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "wx_crop_temporary_media_reference")
public class WxCropTemporaryMediaReference {
    @Id
    private String id;
    private String appId;
    private String sourceTable;
    private String sourceId;
    private String targetTable;
    private String targetId;
    private String wxCropTemporaryMediaId;
    private Date createTime;

    public String getId(){
        return this.id;
    }

    public String getAppId(){
        return this.appId;
    }

    public String getSourceTable(){
        return this.sourceTable;
    }

    public String getSourceId(){
        return this.sourceId;
    }

    public String getTargetTable(){
        return this.targetTable;
    }

    public String getTargetId(){
        return this.targetId;
    }

    public String getWxCropTemporaryMediaId(){
        return this.wxCropTemporaryMediaId;
    }

    public Date getCreateTime(){
        return this.createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSourceTable(String sourceTable) {
        this.sourceTable = sourceTable;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTargetTable(String targetTable) {
        this.targetTable = targetTable;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setWxCropTemporaryMediaId(String wxCropTemporaryMediaId) {
        this.wxCropTemporaryMediaId = wxCropTemporaryMediaId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

}
