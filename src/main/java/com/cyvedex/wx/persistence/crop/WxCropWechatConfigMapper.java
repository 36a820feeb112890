/*
 * MyBatis mapper for WxCropWechatConfig rows, using only inherited CrudMapper operations.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropWechatConfig;

@MyBatisJpaMapper
public interface WxCropWechatConfigMapper extends CrudMapper<WxCropWechatConfig> {

}
