/*
 * Holds a message template id with keyword and data arrays, and fills {{key}} placeholders in the
 * data entries from a map. replace rewrites datas in place and returns the same object, so calls
 * can be chained.
 */
package com.cyvedex.wx.model;

import com.cyvedex.util.StringUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessgaeTemplateResponse {

	private String wechatTemplateId;
	
	private String[] keywords;
	
	private String[] datas;
	

	// 内容只要包含格式：{{$key}}，其值都会被自动替换为第二个参数的值
	public MessgaeTemplateResponse replace(Map<String, String> replacement) {
		//正则表达式
		Pattern p=Pattern.compile(".*?\\{\\{(.*?)\\}\\}.*?");
		// datas, each of its entries and replacement must be non-null, or this throws
		// NullPointerException; an entry is processed only if the whole string matches the brace
		// pattern, and since . excludes line breaks, a multi-line entry is left untouched.
		for (int i = 0; i < datas.length; i++) {
			String value = datas[i];
			Matcher m = p.matcher(value);
			if (m.matches()) {
				// Entries apply in map order to the already-updated value, so a later key may fill
				// a {{key}} left by an earlier value; spaces inside braces are allowed, e.g. {{
				// amount }} with amount=5 becomes 5.
				for(Map.Entry<String, String> entry : replacement.entrySet()) {
					String key = entry.getKey();
					if(StringUtil.contains(value, key)) {
						// Only the key's own placeholder is replaced; '$' and '\' in the map value are
						// taken literally.
						value = value.replaceAll("\\{\\{\\s*" + Pattern.quote(key) + "\\s*\\}\\}", Matcher.quoteReplacement(entry.getValue()));
					}
				}
				// Writes into the array given to setDatas, so the caller's array changes too.
				datas[i] = value;
			}
		}
		return this;
	}
	
	public static void main(String[] args) {
		MessgaeTemplateResponse r = new MessgaeTemplateResponse();
		String[] keywords = new  String[] {"keyword1", "keyword2"};
		String[] datas = new  String[] {"捐款内容：{{content}}", "{{amount}}"};
		r.setDatas(datas);
		r.setKeywords(keywords);
		Map<String, String> replacement = new LinkedHashMap<>();
		replacement.put("amount", "1元");
		replacement.put("content", "啊啊啊啊啊");
		r.replace(replacement);
		System.out.println(r);
	}

	public String getWechatTemplateId() {
		return wechatTemplateId;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public String[] getDatas() {
		return datas;
	}

	public void setWechatTemplateId(String wechatTemplateId) {
		this.wechatTemplateId = wechatTemplateId;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public void setDatas(String[] datas) {
		this.datas = datas;
	}
	
	public String toString() {
		return String.format("MessgaeTemplateResponse(wechatTemplateId=%s, keywords=%s, datas=%s)", getWechatTemplateId(), Arrays.deepToString(getKeywords()), Arrays.deepToString(getDatas()));
	}
}
