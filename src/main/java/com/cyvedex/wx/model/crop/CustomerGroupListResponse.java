/*
 * Describes one group chat that a given external customer belongs to: the chat's id and name, the
 * owner with the owner's display name and avatar, the member count and creation time. It also
 * records when and how that customer joined. Null fields are omitted from JSON, so callers see
 * only the fields that were filled.
 */
package com.cyvedex.wx.model.crop;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A group chat that one external customer is in, with the customer's join time and scene.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerGroupListResponse implements Serializable {

	private static final long serialVersionUID = -6409215839312087722L;

	private String id;
	// 群聊id
	private String chatId;
	private String name;
	// 群主userid
	private String owner;
	/**
	 * The owner's name and avatar are held next to the owner's userid, so one object carries all
	 * the owner details to display.
	 */
	private String ownerName;
	private String ownerAvatar;
	// 群人数
	private Integer quantity;
	// 群创建时间（秒）
	private Long createAt;
	// 客户入群时间（秒）
	private Long joinTime;
	// 入群方式 1直接邀请 2链接邀请 3扫码
	private Integer joinScene;

	public String getId() {
		return id;
	}

	public String getChatId() {
		return chatId;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerAvatar() {
		return ownerAvatar;
	}

	public Integer getQuantity() {
		return quantity;
	}

	/**
	 * Both times in this class are Unix seconds, not milliseconds. Multiply by 1000 before
	 * building a java.util.Date; for example, 1700000000 becomes 1700000000000.
	 */
	public Long getCreateAt() {
		return createAt;
	}

	public Long getJoinTime() {
		return joinTime;
	}

	/**
	 * An Integer code rather than an enum, so a value outside 1 to 3 passes through unchanged
	 * instead of failing to map.
	 */
	public Integer getJoinScene() {
		return joinScene;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setOwnerAvatar(String ownerAvatar) {
		this.ownerAvatar = ownerAvatar;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setJoinTime(Long joinTime) {
		this.joinTime = joinTime;
	}

	public void setJoinScene(Integer joinScene) {
		this.joinScene = joinScene;
	}
}
