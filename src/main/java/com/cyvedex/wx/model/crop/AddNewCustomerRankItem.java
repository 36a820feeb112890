package com.cyvedex.wx.model.crop;

/**
 * One entry of the new-customer leaderboard. Also read from wx_add_new_customer_rank and from the
 * live calculation, so the field names follow those columns.
 */
public class AddNewCustomerRankItem {

	// 企业微信成员userid
	private String userId;
	private String name;
	private String avatar;
	// 部门名称，导出时填充
	private String department;
	// 新增客户数
	private Integer quantity;
	// 排名
	private Integer rank;

	public String getUserId() {
		return userId;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getDepartment() {
		return department;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public Integer getRank() {
		return rank;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}

	@Override
	public String toString() {
		return "AddNewCustomerRankItem(userId=" + userId + ", name=" + name + ", quantity=" + quantity + ", rank=" + rank + ")";
	}
}
