package com.cyvedex.wx.model;

/**
 * Today's joins and leaves of one group chat. A side with no record stays null.
 */
public class CropCustomerGroupTodayUserChange {

	// 今日入群人数
	private Integer in;

	// 今日退群人数
	private Integer out;

	public Integer getIn() {
		return in;
	}

	public Integer getOut() {
		return out;
	}

	public void setIn(Integer in) {
		this.in = in;
	}

	public void setOut(Integer out) {
		this.out = out;
	}
}
