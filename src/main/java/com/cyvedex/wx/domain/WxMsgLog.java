/*
 * Entity for table wx_msg_log, one record per send request with template ID, title, target,
 * send-now flag, job time, status, send time and remarks, on top of BaseDomain's common columns.
 * title and target carry NotBlank constraints, which apply where bean validation is run.
 * getStatusShow turns the status code into text through WxMsgLogStatusEnum, and as a getter it
 * appears in JSON as statusShow. Null fields are left out of JSON.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wx.enums.WxMsgLogStatusEnum;

import java.util.Date;

import org.hibernate.validator.constraints.NotBlank;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_msg_log")
public class WxMsgLog extends BaseDomain {

    private static final long serialVersionUID = 1920887308148142016L;
    // 消息模板id
    private String msgTemplateId;
    // 标题
    @NotBlank(message = "标题不能为空")
    private String title;
    // 发送对象
    @NotBlank(message = "发送对象不能为空")
    private String target;
    // 是否立即发送
    private Boolean isNow;
    // 任务时间
    private Date jobTime;
    // 发送状态
    private Integer status;
    // 发送时间
    private Date sendTime;
    // 备注
    private String remarks;

    // getters && setters
    public String getStatusShow() {
        // Computed on each call from the current status, with no backing field.
        return WxMsgLogStatusEnum.getDesc(this.status);
    }
    
    public String getMsgTemplateId() {
        return this.msgTemplateId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTarget() {
        return this.target;
    }

    /**
     * isNow is a Boolean object, so it can be null and is then omitted from JSON; the getIsNow
     * name makes the bean property isNow.
     */
    public Boolean getIsNow() {
        return this.isNow;
    }

    public Date getJobTime() {
        return this.jobTime;
    }

    public Integer getStatus() {
        return this.status;
    }

    
    /**
     * sendTime is kept apart from jobTime: one is when sending happened, the other the time
     * scheduled.
     */
    public Date getSendTime() {
        return this.sendTime;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setMsgTemplateId(String msgTemplateId) {
        this.msgTemplateId = msgTemplateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setIsNow(Boolean isNow) {
        this.isNow = isNow;
    }

    public void setJobTime(Date jobTime) {
        this.jobTime = jobTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        // Leaves out the inherited BaseDomain fields and the derived statusShow text.
        return "WxMsgLog(msgTemplateId=" + this.getMsgTemplateId() + ", title=" + this.getTitle() + ", target=" + this.getTarget() + ", isNow=" + this.getIsNow() + ", jobTime=" + this.getJobTime() + ", status=" + this.getStatus() + ", sendTime=" + this.getSendTime() + ", remarks=" + this.getRemarks() + ")";
    }
}
