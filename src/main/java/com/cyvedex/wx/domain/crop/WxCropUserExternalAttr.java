/*
 * Entity for the wx_crop_user_external_attr table that holds one extra profile attribute of a
 * user, flattened into columns: a type, a name, and text, web or program fields. The copying
 * constructor fills it from a QyUser external attribute in two steps. It first copies matching
 * bean properties, then chooses by type which nested object to read. Several transient fields,
 * some with defaults, carry extra data that the table mapping skips.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.qy.model.QyUser;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.wx.enums.WxCropUserExternalAttrType;

import java.util.List;

import org.springframework.beans.BeanUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_user_external_attr")
public class WxCropUserExternalAttr extends BaseDomain {
    private static final long serialVersionUID = 583827672027979707L;

    /**
     * This constructor must be declared explicitly, because declaring the copying constructor
     * stops Java from generating a no-arg one; editable and isCreated still start true here.
     */
    public WxCropUserExternalAttr() {}

    // type 0: text, 1: web page, 2: mini program
    public WxCropUserExternalAttr(QyUser.ExternalProfile.ExternalAttr externalAttr) {
        // Runs first, so the branch below overwrites anything copied into the same fields; Spring
        // copies only properties that both objects expose with matching names and assignable
        // types.
        BeanUtils.copyProperties(externalAttr, this);
        Integer type = externalAttr.getType();
        // At most one branch runs: a TEXT type sets only textValue, WEB sets only webTitle and
        // webUrl, and MINI_PROGRAM sets only the three program fields; any other type leaves these
        // fields as copyProperties left them.
        if (IntegerUtil.equals(type, WxCropUserExternalAttrType.TEXT.value())) {
            this.textValue = externalAttr.getText().getValue();
        } else if (IntegerUtil.equals(type, WxCropUserExternalAttrType.WEB.value())) {
            this.webTitle = externalAttr.getWeb().getTitle();
            this.webUrl = externalAttr.getWeb().getUrl();
        } else if (IntegerUtil.equals(type, WxCropUserExternalAttrType.MINI_PROGRAM.value())) {
            this.programAppId = externalAttr.getMiniProgram().getAppid();
            this.programPagePath = externalAttr.getMiniProgram().getPagePath();
            this.programTitle = externalAttr.getMiniProgram().getTitle();
        }
    }

    private String userId;
    private Integer type;
    private String name;
    private String textValue;
    private String webUrl;
    private String webTitle;
    private String programAppId;
    private String programPagePath;
    private String programTitle;

    /**
     * Instance initializers run before either constructor body, even though these fields are
     * declared below the constructors, so editable is true unless a setter or copyProperties
     * changes it.
     */
    @Transient
    private Boolean editable = true;

    @Transient
    private String editTip;

    @Transient
    private String wxUserId;

    /**
     * userIdList has no default, so it stays null until set and is absent from JSON until then.
     */
    @Transient
    private List<String> userIdList;

    /**
     * A primitive with isCreated and setCreated accessors forms the bean property created, so
     * Jackson writes it under that name, and NON_NULL never drops it because it cannot be null.
     */
    @Transient
    private boolean isCreated = true;

    @Transient
    private String userName;

    @Transient
    private String userAvatar;

    public String getUserId(){
        return this.userId;
    }

    public Integer getType(){
        return this.type;
    }

    public String getName(){
        return this.name;
    }

    public String getTextValue(){
        return this.textValue;
    }

    public String getWebUrl(){
        return this.webUrl;
    }

    public String getWebTitle(){
        return this.webTitle;
    }

    public String getProgramAppId(){
        return this.programAppId;
    }

    public String getProgramPagePath(){
        return this.programPagePath;
    }

    public String getProgramTitle(){
        return this.programTitle;
    }

    public Boolean getEditable(){
        return this.editable;
    }

    public String getEditTip(){
        return this.editTip;
    }

    public String getWxUserId(){
        return this.wxUserId;
    }

    public List<String> getUserIdList(){
        return this.userIdList;
    }

    public boolean isCreated(){
        return this.isCreated;
    }

    public String getUserName(){
        return this.userName;
    }

    public String getUserAvatar(){
        return this.userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public void setProgramAppId(String programAppId) {
        this.programAppId = programAppId;
    }

    public void setProgramPagePath(String programPagePath) {
        this.programPagePath = programPagePath;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public void setEditTip(String editTip) {
        this.editTip = editTip;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public void setCreated(boolean isCreated) {
        this.isCreated = isCreated;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Prints this value under the label isCreated through isCreated(), although Jackson and
     * BeanUtils see the property as created.
     */
    public String toString() {
        return "WxCropUserExternalAttr(userId=" + this.getUserId() + ", type=" + this.getType() + ", name=" + this.getName() + ", textValue=" + this.getTextValue() + ", webUrl=" + this.getWebUrl() + ", webTitle=" + this.getWebTitle() + ", programAppId=" + this.getProgramAppId() + ", programPagePath=" + this.getProgramPagePath() + ", programTitle=" + this.getProgramTitle() + ", editable=" + this.getEditable() + ", editTip=" + this.getEditTip() + ", wxUserId=" + this.getWxUserId() + ", userIdList=" + this.getUserIdList() + ", isCreated=" + this.isCreated() + ", userName=" + this.getUserName() + ", userAvatar=" + this.getUserAvatar() + ")";
    }
}
