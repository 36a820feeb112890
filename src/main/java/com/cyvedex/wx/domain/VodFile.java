/*
 * Maps one row of vod_file describing an uploaded video: its cloud file id, name, play address and
 * the leading path segments of that address, plus its size in bytes, frame dimensions and length
 * in seconds. The common columns come from BaseDomain.
 */
package com.cyvedex.wx.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * A video file uploaded to Tencent VOD, stored once per fileId from the NewFileUpload event.
 */
@Table(name="vod_file")
public class VodFile extends BaseDomain {

	private static final long serialVersionUID = 6301832914627501837L;
	//腾讯云文件ID
	private String fileId;
	//文件名
	private String name;
	//地址中域名后的前两段，形如 /第一段/第二段/
	private String path;
	//播放地址
	private String url;
	//文件大小（字节）
	private Long byteSize;
	/**
	 * Width, height and seconds are boxed types, so each can stay null when the value is not
	 * known.
	 */
	private Integer width;
	private Integer height;
	//时长（秒）
	private Integer seconds;

	public String getFileId() {
		return fileId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public Long getByteSize() {
		return byteSize;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	public Integer getSeconds() {
		return seconds;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Expected in the form /first/second/, with slashes at both ends; nothing in this class checks
	 * that form.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A Long rather than an Integer, so sizes above 2147483647 bytes (about 2 GB) still fit.
	 */
	public void setByteSize(Long byteSize) {
		this.byteSize = byteSize;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setSeconds(Integer seconds) {
		this.seconds = seconds;
	}
}
