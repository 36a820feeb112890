/*
 * Pairs a list of ranking items with one separate item held in me, storing both exactly as they
 * are given.
 */
package com.cyvedex.wx.model.crop;

import java.util.List;

public class AddNewCustomerRankResponse {

	private List<AddNewCustomerRankItem> list;
	private AddNewCustomerRankItem me;
	
	public List<AddNewCustomerRankItem> getList() {
		return list;
	}
	public AddNewCustomerRankItem getMe() {
		return me;
	}
	public void setList(List<AddNewCustomerRankItem> list) {
		this.list = list;
	}
	public void setMe(AddNewCustomerRankItem me) {
		this.me = me;
	}
	
}
