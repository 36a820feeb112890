/*
 * Entity for table wx_msg_job, one row per scheduled delivery of a message to a single openId,
 * linked to its send log and template by ID. It carries the content, a display form of it, a
 * status code and the job time. appellation and headImage are Transient, so they are not stored
 * and must be filled on the object after loading. getServiceTypeShow and getStatusShow turn the
 * integer codes into text through the enums. Because they are getters, bean-based JSON writers
 * emit them as serviceTypeShow and statusShow properties. JSON skips null values.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.wx.enums.ServiceTypeEnum;
import com.cyvedex.wx.enums.WxMsgJobStatusEnum;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_job")
public class WxMsgJob implements Serializable {

    /**
     * Same value as in WxFans; serialization versions are per class, so the match does not link
     * them.
     */
    private static final long serialVersionUID = -8724264631646158480L;
    // id
    @Id
    private String id;
    // 消息记录id
    private String wxMsgLogId;
    // 消息模板id
    private String msgTemplateId;
    // 模板类型
    private String templateType;
    // 服务类型
    private Integer serviceType;
    // 发送标题
    private String title;
    // 接收者openId
    private String openId;
    // 发送内容
    private String content;
    // 发送内容展示
    private String contentDisplay;
    // 发送状态
    private Integer status;
    // 任务时间
    private Date jobTime;
    // 应用id
    private String appId;
    // 创建时间
    private Date createTime;
    // 更新时间
    private Date updateTime;
    // 微信昵称
    @Transient
    private String appellation;
    // 微信头像
    @Transient
    private String headImage;
    

    /**
     * Derived on each call from serviceType through ServiceTypeEnum.getDesc; no field backs it, so
     * it is never stored.
     */
    public String getServiceTypeShow() {
        return ServiceTypeEnum.getDesc(this.serviceType);
    }


    /**
     * Derived the same way from status through WxMsgJobStatusEnum.getDesc, so changing status
     * changes this text at once.
     */
    public String getStatusShow() {
        return WxMsgJobStatusEnum.getDesc(this.status);
    }

    
    public String getId() {
        return this.id;
    }

    public String getWxMsgLogId() {
        return this.wxMsgLogId;
    }

    public String getMsgTemplateId() {
        return this.msgTemplateId;
    }

    public String getTemplateType() {
        return this.templateType;
    }

    public Integer getServiceType() {
        return this.serviceType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * contentDisplay is kept apart from content; the two are set independently and never derived
     * from each other here.
     */
    public String getContentDisplay() {
        return this.contentDisplay;
    }

    public Integer getStatus() {
        return this.status;
    }

    /**
     * jobTime holds the scheduled time as given; this class does no scheduling itself.
     */
    public Date getJobTime() {
        return this.jobTime;
    }

    public String getAppId() {
        return this.appId;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Transient field; null unless filled after loading, and then omitted from JSON.
     */
    public String getAppellation() {
		return appellation;
	}


	public String getHeadImage() {
		return headImage;
	}


	public void setId(String id) {
        this.id = id;
    }

    public void setWxMsgLogId(String wxMsgLogId) {
        this.wxMsgLogId = wxMsgLogId;
    }

    public void setMsgTemplateId(String msgTemplateId) {
        this.msgTemplateId = msgTemplateId;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentDisplay(String contentDisplay) {
        this.contentDisplay = contentDisplay;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setJobTime(Date jobTime) {
        this.jobTime = jobTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}


	/**
	 * Sets the transient avatar; the value never reaches the table.
	 */
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}


	@Override
	public String toString() {
        // Includes the two transient fields but not the derived Show values.
        return "WxMsgJob(id=" + this.getId() + ", wxMsgLogId=" + this.getWxMsgLogId() + ", msgTemplateId=" + this.getMsgTemplateId() + ", templateType=" + this.getTemplateType() + ", serviceType=" + this.getServiceType() + ", title=" + this.getTitle() + ", openId=" + this.getOpenId() + ", content=" + this.getContent() + ", contentDisplay=" + this.getContentDisplay() + ", status=" + this.getStatus() + ", jobTime=" + this.getJobTime() + ", appId=" + this.getAppId() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", appellation=" + this.getAppellation() +", headImage=" + this.getHeadImage() +  ")";
    }

}
