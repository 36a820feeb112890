/*
 * Holds one customer group chat's name, chat id, owner, notice, app id, member count and creation
 * time, mapped to table wx_crop_customer_group_chat. It implements HasChatId, so code written
 * against that interface can read the chat id without knowing this class. The five @Transient
 * fields (today's joins and leaves, the owner's name and avatar, and the department list) are not
 * set by this class and are filled in by callers for display. createAt is stored in seconds and is
 * turned into a Date by getCreateAtToTime.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wx.model.interfaces.HasChatId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 微信群聊基本信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_customer_group_chat")
public class WxCropCustomerGroupChat extends BaseDomain implements HasChatId{
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 583827672027979707L;

    /**
     * 群名
     */
    private String name;

    /**
     * 群聊id
     */
    private String chatId;

    /**
     * 群主ID
     */
    private String owner;

    /**
     * 群公告
     */
    private String notice;

    /**
     * 所属公众号APPID
     */
    private String cropAppId;

    /**
     * 数量
     */
    private Integer quantity;

    /**
     * 创建时间
     */
    private Long createAt;

    /**
     * 数据更新标识
     */
    private String updateNo;

    /**
     * Null until a caller assigns it, so under NON_NULL it is left out of JSON instead of sent as
     * 0.
     */
    @Transient
    private Integer todayIn;

    @Transient
    private Integer todayOut;

    /**
     * The owner field holds only an id; this and ownerAvatar carry the owner's display details
     * once a caller looks them up.
     */
    @Transient
    private String ownerName;

    @Transient
    private String ownerAvatar;

    /**
     * Starts empty, so it serializes as [] unless a caller replaces it with null.
     */
    @Transient
    private List<WxCropUserDept> userDeptList = new ArrayList<>();

    /**
     * Multiplies the seconds in createAt by 1000 to get Date milliseconds, for example 1600000000
     * becomes 1600000000000; a null createAt returns null. Jackson also emits the result as a
     * "createAtToTime" property.
     */
    public Date getCreateAtToTime(){
        return createAt == null ? null : new Date(createAt *1000);

    }

    public String getName() {
        return name;
    }

    /**
     * This is the implementation of HasChatId, so it is the accessor that interface-based code
     * uses.
     */
    @Override
    public String getChatId() {
        return chatId;
    }

    public String getOwner() {
        return owner;
    }

    public String getNotice() {
        return notice;
    }

    public String getCropAppId() {
        return cropAppId;
    }

    /**
     * Stored as given; nothing here keeps it in step with the chat's member rows.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public String getUpdateNo() {
        return updateNo;
    }

    public Integer getTodayIn() {
        return todayIn;
    }

    public Integer getTodayOut() {
        return todayOut;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public List<WxCropUserDept> getUserDeptList() {
        return userDeptList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setUpdateNo(String updateNo) {
        this.updateNo = updateNo;
    }

    public void setTodayIn(Integer todayIn) {
        this.todayIn = todayIn;
    }

    public void setTodayOut(Integer todayOut) {
        this.todayOut = todayOut;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public void setUserDeptList(List<WxCropUserDept> userDeptList) {
        this.userDeptList = userDeptList;
    }

    @Override
    public String toString() {
        // Prints the raw createAt seconds, not the converted Date.
        return "WxCropCustomerGroupChat(name=" + this.getName() + ", chatId=" + this.getChatId() + ", owner=" + this.getOwner() + ", notice=" + this.getNotice() + ", cropAppId=" + this.getCropAppId() + ", quantity=" + this.getQuantity() + ", createAt=" + this.getCreateAt() + ", updateNo=" + this.getUpdateNo() + ", todayIn=" + this.getTodayIn() + ", todayOut=" + this.getTodayOut() + ", ownerName=" + this.getOwnerName() + ", ownerAvatar=" + this.getOwnerAvatar() + ", userDeptList=" + this.getUserDeptList() + ")";
    }
}
