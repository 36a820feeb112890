/*
 * Mapper for WxQRCode that adds nothing to the inherited CrudMapper operations.
 */
package com.cyvedex.wx.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.WxQRCode;

@MyBatisJpaMapper
public interface WxQRCodeMapper extends CrudMapper<WxQRCode> {
}
