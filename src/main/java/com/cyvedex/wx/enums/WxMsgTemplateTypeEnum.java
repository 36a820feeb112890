/*
 * Names the message template kinds as plain constants, with no codes, descriptions or lookup of
 * their own.
 */
package com.cyvedex.wx.enums;

/**
 * 微信消息模板类型枚举
 *
 */
public enum WxMsgTemplateTypeEnum {

	MEMBER_REGISTER_SUCCESS, SHOPPING_ORDER_SUCCESS,
	SHOPPING_ORDER_NEED_PAY, SHOPPING_ORDER_CANCEL, 
	SHOPPING_ORDER_DELIVER,
	SHOPPING_ORDER_BONUS, DISTRIBUTE_BONUS_WITHFRAW,
	DISTRIBUTE_SHARE_CHAIN;
	
}
