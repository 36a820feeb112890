/*
 * MyBatis mapper for WxCropTag rows, with only inherited CrudMapper operations.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropTag;

@MyBatisJpaMapper
public interface WxCropTagMapper extends CrudMapper<WxCropTag> {

}
