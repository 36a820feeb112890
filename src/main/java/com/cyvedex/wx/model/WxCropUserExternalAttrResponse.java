/*
 * Holds one external attribute of a corporate user as a type code, a name and several string lists
 * for user names, user ids, text values, web links and program pages. The class only stores and
 * returns what it is given; the setters keep the caller's list references. Jackson leaves out
 * every null field when writing it, so any list that was never set is absent from the JSON.
 */
package com.cyvedex.wx.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class WxCropUserExternalAttrResponse {

	/**
	 * Nothing in this class links the type value to which of the lists are filled, so callers must
	 * keep the two consistent.
	 */
	private Integer type;
	private String name;
	private List<String> userNameList;
	private List<String> userIdList;
	private List<String> textValueList;
	/**
	 * The class does not check that related lists, such as webUrlList and webTitleList or the
	 * three program lists, have the same length or order.
	 */
	private List<String> webUrlList;
	private List<String> webTitleList;
	private List<String> programAppIdList;
	private List<String> programPagePathList;
	private List<String> programTitleList;
	
	public Integer getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public List<String> getUserNameList() {
		return userNameList;
	}
	public List<String> getUserIdList() {
		return userIdList;
	}
	public List<String> getTextValueList() {
		return textValueList;
	}
	public List<String> getWebUrlList() {
		return webUrlList;
	}
	public List<String> getWebTitleList() {
		return webTitleList;
	}
	public List<String> getProgramAppIdList() {
		return programAppIdList;
	}
	public List<String> getProgramPagePathList() {
		return programPagePathList;
	}
	public List<String> getProgramTitleList() {
		return programTitleList;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUserNameList(List<String> userNameList) {
		this.userNameList = userNameList;
	}
	public void setUserIdList(List<String> userIdList) {
		this.userIdList = userIdList;
	}
	public void setTextValueList(List<String> textValueList) {
		this.textValueList = textValueList;
	}
	public void setWebUrlList(List<String> webUrlList) {
		this.webUrlList = webUrlList;
	}
	public void setWebTitleList(List<String> webTitleList) {
		this.webTitleList = webTitleList;
	}
	public void setProgramAppIdList(List<String> programAppIdList) {
		this.programAppIdList = programAppIdList;
	}
	public void setProgramPagePathList(List<String> programPagePathList) {
		this.programPagePathList = programPagePathList;
	}
	public void setProgramTitleList(List<String> programTitleList) {
		this.programTitleList = programTitleList;
	}
	
	@Override
	public String toString() {
		// Reads each field through its getter, so a null field prints as the text null and a list
		// prints in the list's own toString form, for example [a, b].
		return new StringBuilder("WxCropUserExternalAttrResponse(type=").append(getType())
				.append(", name=").append(getName())
				.append(", userNameList=").append(getUserNameList())
				.append(", userIdList=").append(getUserIdList())
				.append(", textValueList=").append(getTextValueList())
				.append(", webUrlList=").append(getWebUrlList())
				.append(", webTitleList=").append(getWebTitleList())
				.append(", programAppIdList=").append(getProgramAppIdList())
				.append(", programPagePathList=").append(getProgramPagePathList())
				.append(", programTitleList=").append(getProgramTitleList())
				.append(")")
				.toString();
	}	
	
}
