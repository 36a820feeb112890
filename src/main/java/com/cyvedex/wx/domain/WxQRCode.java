/*
 * Maps a row of wx_qrcode recording a generated mini-program code. It stores what the code links
 * to (business id and type), the page path and scene passed to WeChat, the stored image address,
 * and the store and user the code belongs to. Null fields are omitted from JSON.
 */
package com.cyvedex.wx.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 二维码（小程序码）记录。The id may serve as the scene, so it is at most 32 characters.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name="wx_qrcode")
public class WxQRCode extends BaseDomain {

	private static final long serialVersionUID = -1523387740929476602L;
	//二维码名称
	private String name;
	//二维码类型
	private String type;
	//业务ID
	private String sourceId;
	//业务类型
	private String sourceType;
	/**
	 * The scene sent with the code request. Keep it within 32 characters, like the id, because the
	 * id may be used as the scene.
	 */
	private String scene;
	//页面路径
	private String path;
	//图片地址
	private String imgUrl;
	private String storeId;
	//用户的openId
	private String openId;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getScene() {
		return scene;
	}

	public String getPath() {
		return path;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	/**
	 * If this path is blank, SmallProgramUtil leaves the page out of the request, and the code
	 * then opens the mini program's home page.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
