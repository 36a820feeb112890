/*
 * Declares one accessor so unrelated types can expose a customer identifier the same way.
 */
package com.cyvedex.wx.mobile.interfaces;

public interface HasCustomerId {

	public String getCustomerId();
	
}
