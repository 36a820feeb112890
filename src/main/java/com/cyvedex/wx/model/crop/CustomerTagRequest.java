/*
 * Request body carrying lists of tag ids and tag group ids. Jackson omits a list that is still
 * null, the setters store the given lists as they are, and toString prints both lists.
 */
package com.cyvedex.wx.model.crop;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerTagRequest implements Serializable {
	private static final long serialVersionUID = 583827672027979707L;
	
	private List<String> wxTagIdList;
	private List<String> wxTagGroupIdList;
	
	public List<String> getWxTagIdList() {
		return wxTagIdList;
	}

	public List<String> getWxTagGroupIdList() {
		return wxTagGroupIdList;
	}

	public void setWxTagIdList(List<String> wxTagIdList) {
		this.wxTagIdList = wxTagIdList;
	}

	public void setWxTagGroupIdList(List<String> wxTagGroupIdList) {
		this.wxTagGroupIdList = wxTagGroupIdList;
	}
	
	@Override
	public String toString() {
		// A list that was never set prints as the text null.
		return  new StringBuilder("CustomerTagRequest(wxTagIdList=").append(getWxTagIdList())
				.append(", wxTagGroupIdList=").append(getWxTagGroupIdList())
				.append(")").toString();
	}
}
