/*
 * Wraps the list of member and external open-id pairs sent as info.
 */
package com.cyvedex.wx.model;

import java.util.List;

public class CheckSingleAgreeParam {
	private List<CheckSingleAgreeNode> info;

	public void setInfo(List<CheckSingleAgreeNode> info) {
		this.info = info;
	}
	
	public List<CheckSingleAgreeNode> getInfo() {
		return this.info;
	}
}
