/*
 * Entity for the wx_crop_user table describing one member: contact details, avatar and QR code
 * strings, gender, status and enable values, a resign time, and the cropAppId, updateNo and
 * storeId strings. Five more fields are marked @Transient and are not mapped to the table. Of
 * those, userExternalAttrList is the only one that links to another type here, holding
 * WxCropUserExternalAttr entries. Jackson drops every null property, so the same class yields
 * different JSON keys depending on which fields were set.
 */
package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_user")
public class WxCropUser extends BaseDomain {
    /**
     * WxCropUserExternalAttr uses the same value; each class's serialized form is checked only
     * against its own value.
     */
    private static final long serialVersionUID = 583827672027979707L;

    private String userId;
    private String name;
    private String engName;
    private String alias;
    private String mobile;
    private String position;
    /**
     * gender and status are boxed Integers, so null means unset and is omitted from JSON; this
     * class does not define what their numbers mean.
     */
    private Integer gender;
    private String email;
    private String telephone;
    private String avatar;
    private String thumbAvatar;
    /**
     * Because enable is a boxed Boolean, the getEnable getter still forms the JavaBeans property
     * enable, which Jackson writes as true, as false, or not at all.
     */
    private Boolean enable;
    private String address;
    private String qrCode;
    private Integer status;
    /**
     * resignTime is returned as the stored Date itself, not as a copy.
     */
    private Date resignTime;
    private String cropAppId;
    private String updateNo;
    private String storeId;

    @Transient
    private String deptName;
    @Transient
    private String attrName;
    /**
     * A boxed Boolean: null, false and true are three distinct states, and only null is left out
     * of JSON.
     */
    @Transient
    private Boolean checked;
    @Transient
    private String companyAbbreviation;
    /**
     * Starts null, unlike the lists in WxCropUserDept, so callers must check for null before
     * iterating what getUserExternalAttrList returns.
     */
    @Transient
    private List<WxCropUserExternalAttr> userExternalAttrList;

    public String getUserId(){
        return this.userId;
    }

    public String getName(){
        return this.name;
    }

    public String getEngName(){
        return this.engName;
    }

    public String getAlias(){
        return this.alias;
    }

    public String getMobile(){
        return this.mobile;
    }

    public String getPosition(){
        return this.position;
    }

    public Integer getGender(){
        return this.gender;
    }

    public String getEmail(){
        return this.email;
    }

    public String getTelephone(){
        return this.telephone;
    }

    public String getAvatar(){
        return this.avatar;
    }

    public String getThumbAvatar(){
        return this.thumbAvatar;
    }

    public Boolean getEnable(){
        return this.enable;
    }

    public String getAddress(){
        return this.address;
    }

    public String getQrCode(){
        return this.qrCode;
    }

    public Integer getStatus(){
        return this.status;
    }

    public Date getResignTime(){
        return this.resignTime;
    }

    public String getCropAppId(){
        return this.cropAppId;
    }

    public String getUpdateNo(){
        return this.updateNo;
    }

    public String getStoreId(){
        return this.storeId;
    }

    public String getDeptName(){
        return this.deptName;
    }

    public String getAttrName(){
        return this.attrName;
    }

    public Boolean getChecked(){
        return this.checked;
    }

    public String getCompanyAbbreviation(){
        return this.companyAbbreviation;
    }

    public List<WxCropUserExternalAttr> getUserExternalAttrList(){
        return this.userExternalAttrList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setThumbAvatar(String thumbAvatar) {
        this.thumbAvatar = thumbAvatar;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setResignTime(Date resignTime) {
        this.resignTime = resignTime;
    }

    public void setCropAppId(String cropAppId) {
        this.cropAppId = cropAppId;
    }

    public void setUpdateNo(String updateNo) {
        this.updateNo = updateNo;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setCompanyAbbreviation(String companyAbbreviation) {
        this.companyAbbreviation = companyAbbreviation;
    }

    public void setUserExternalAttrList(List<WxCropUserExternalAttr> userExternalAttrList) {
        this.userExternalAttrList = userExternalAttrList;
    }

    /**
     * Prints every field through its getter, including the transient ones. The attribute list is
     * rendered with each WxCropUserExternalAttr's own toString, which does not refer back to the
     * user, so the output stays finite.
     */
    public String toString() {
        return "WxCropUser(userId=" + this.getUserId() + ", name=" + this.getName() + ", engName=" + this.getEngName() + ", alias=" + this.getAlias() + ", mobile=" + this.getMobile() + ", position=" + this.getPosition() + ", gender=" + this.getGender() + ", email=" + this.getEmail() + ", telephone=" + this.getTelephone() + ", avatar=" + this.getAvatar() + ", thumbAvatar=" + this.getThumbAvatar() + ", enable=" + this.getEnable() + ", address=" + this.getAddress() + ", qrCode=" + this.getQrCode() + ", status=" + this.getStatus() + ", resignTime=" + this.getResignTime() + ", cropAppId=" + this.getCropAppId() + ", updateNo=" + this.getUpdateNo() + ", storeId=" + this.getStoreId() + ", deptName=" + this.getDeptName() + ", attrName=" + this.getAttrName() + ", checked=" + this.getChecked() + ", companyAbbreviation=" + this.getCompanyAbbreviation() + ", userExternalAttrList=" + this.getUserExternalAttrList() + ")";
    }
}
