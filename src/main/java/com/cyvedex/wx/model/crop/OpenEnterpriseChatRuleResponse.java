/*
 * Describes a rule with a name, a group name template, an owner id, sort and creation data, and
 * two member lists. getUserContent and getAuthUserContent turn userList and authUserList into
 * short display strings, both through toUserContent.
 */
package com.cyvedex.wx.model.crop;

import com.simple.mybatis.annotation.Id;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.List;

public class OpenEnterpriseChatRuleResponse {

	@Id
	private String id;
	private String name;
	private String groupNameTemplate;
	private String wxUserId;
	private Integer sortNumber;
	private Date createTime;
	
	private String authWxUserId;
	private List<OpenEnterpriseChatRuleUserResponse> userList;
	private List<OpenEnterpriseChatRuleUserResponse> authUserList;
	private String customerCompany;

	public String getUserContent() {
		return toUserContent(userList);
	}
	
	public String getAuthUserContent() {
		return toUserContent(authUserList);
	}
	
	/**
	 * Joins member names with "、" and stops at four. Example with six names A to F: after four
	 * names the buffer is "A、B、C、D、". On the fifth name the trailing separator is removed and
	 * "等6位成员" is added, which gives "A、B、C、D等6位成员". With four names or fewer, the loop ends and
	 * the result comes from StringUtil.deleteLastCharAndToString. A null or empty list returns
	 * null.
	 */
	public String toUserContent(List<OpenEnterpriseChatRuleUserResponse> userList) {
		StringBuffer userContentBuffer = new StringBuffer();
		final int max = 4;
		int index = 1;
		if(userList != null && userList.size() > 0) {
			for (OpenEnterpriseChatRuleUserResponse e : userList) {
				if(index > max) {
					//如果超过一定数量，则提示多少人
					userContentBuffer.deleteCharAt(userContentBuffer.length() - 1);
					// The count is the full list size, not the number of names left out.
					userContentBuffer.append("等" + userList.size() + "位成员");
					return userContentBuffer.toString();
				}
				// A null name is appended as the text null.
				userContentBuffer.append(e.getName()).append("、");
				index++;
			}
			return StringUtil.deleteLastCharAndToString(userContentBuffer);
		}
		return null;
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGroupNameTemplate() {
		return groupNameTemplate;
	}

	public String getWxUserId() {
		return wxUserId;
	}

	public Integer getSortNumber() {
		return sortNumber;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getAuthWxUserId() {
		return authWxUserId;
	}

	public List<OpenEnterpriseChatRuleUserResponse> getUserList() {
		return userList;
	}

	public List<OpenEnterpriseChatRuleUserResponse> getAuthUserList() {
		return authUserList;
	}

	public String getCustomerCompany() {
		return customerCompany;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupNameTemplate(String groupNameTemplate) {
		this.groupNameTemplate = groupNameTemplate;
	}

	public void setWxUserId(String wxUserId) {
		this.wxUserId = wxUserId;
	}

	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setAuthWxUserId(String authWxUserId) {
		this.authWxUserId = authWxUserId;
	}

	public void setUserList(List<OpenEnterpriseChatRuleUserResponse> userList) {
		this.userList = userList;
	}
	
	public void setAuthUserList(List<OpenEnterpriseChatRuleUserResponse> authUserList) {
		this.authUserList = authUserList;
	}

	public void setCustomerCompany(String customerCompany) {
		this.customerCompany = customerCompany;
	}
	
}
