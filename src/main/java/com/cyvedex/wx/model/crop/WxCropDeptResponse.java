/*
 * Department node with names, ids, display order, an update number and its users, which can also
 * act as a tree node through TreeDomain. childs holds the child nodes, getParentId gives the
 * parent as a string, and getId switches from the BaseDomain id to the department id when isTree
 * is true. Jackson leaves out null fields.
 */
package com.cyvedex.wx.model.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.domain.TreeDomain;
import com.cyvedex.wx.domain.crop.WxCropUser;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class WxCropDeptResponse extends BaseDomain implements TreeDomain {
    private static final long serialVersionUID = -2763026803738317577L;

    private String name;
    private String engName;
    private Long deptId;
    private Long parentId;
    private Long order;
    private String cropAppId;
    private String updateNo;

    private String userId;
    private List<WxCropUser> userList;

    /**
     * The wildcard type accepts a child list of any element type.
     */
    private List<?> childs;
    private boolean checked = false;
    /**
     * Kept as a Boolean but unboxed in getId, so it must not be null when getId is called.
     */
    private Boolean isTree = false;

    public List<?> getChilds() {
        return childs;
    }

    public void setChilds(List<?> children) {
        this.childs = children;
    }

    public String getParentId() {
        // String.valueOf turns a null parentId into the text "null" rather than null, and turns
        // parentId 1 into "1".
        return String.valueOf(parentId);
    }

    @Override
    public String getId(){
        // Example: with isTree true and deptId 5, the id is "5". With isTree false, the id stored
        // in BaseDomain is returned.
        if(isTree){
            return String.valueOf(deptId);
        }
        return super.getId();
    }

	public String getName() {
		return name;
	}

	public String getEngName() {
		return engName;
	}

	public Long getDeptId() {
		return deptId;
	}

	public Long getOrder() {
		return order;
	}

	public String getCropAppId() {
		return cropAppId;
	}

	public String getUpdateNo() {
		return updateNo;
	}

	public String getUserId() {
		return userId;
	}

	public List<WxCropUser> getUserList() {
		return userList;
	}

	public boolean isChecked() {
		return checked;
	}

	public Boolean getIsTree() {
		return isTree;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public void setCropAppId(String cropAppId) {
		this.cropAppId = cropAppId;
	}

	public void setUpdateNo(String updateNo) {
		this.updateNo = updateNo;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserList(List<WxCropUser> userList) {
		this.userList = userList;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setIsTree(Boolean isTree) {
		this.isTree = isTree;
	}
	
	@Override
	public String toString() {
		// Uses getParentId, so a missing parent prints as null either way, and it prints the
		// fields rather than getId.
		return new StringBuilder("WxCropDeptResponse(name=").append(getName())
				.append(", engName=").append(getEngName())
				.append(", deptId=").append(getDeptId())
				.append(", parentId=").append(getParentId())
				.append(", order=").append(getOrder())
				.append(", cropAppId=").append(getCropAppId())
				.append(", updateNo=").append(getUpdateNo())
				.append(", userId=").append(getUserId())
				.append(", userList=").append(getUserList())
				.append(", childs=").append(getChilds())
				.append(", checked=").append(isChecked())
				.append(", isTree=").append(getIsTree())
				.append(")").toString();
	}	
	
}
