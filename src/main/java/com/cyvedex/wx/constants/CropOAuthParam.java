/*
 * Shared string constants: short parameter keys, the value "1" that marks the option as on, and a
 * default purpose value.
 */
package com.cyvedex.wx.constants;

public class CropOAuthParam {
	public static final String CROP_OAUTH = "co";
	public static final String CROP_OAUTH_ON = "1";
	public static final String CROP_OAUTH_TYPE = "cot";
	public static final String CROP_OAUTH_PURPOSE = "cop";
	public static final String CROP_OAUTH_DEFAULT_PURPOSE = "default";
	public static final String CROP_OAUTH_AGENT = "coagt";
	public static final String CROP_OAUTH_MARK = "comrk";
}
