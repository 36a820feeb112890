package com.cyvedex.wx.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * The Tencent VOD task flow of an app; its name goes into the upload signature as procedure.
 */
@Table(name="vod_task_flow")
public class VodTaskFlow extends BaseDomain {

	private static final long serialVersionUID = -3857142061729310358L;
	//任务流名称
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
