/*
 * MyBatis mapper for WxCropDeptChain rows, using only inherited CrudMapper operations.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropDeptChain;

@MyBatisJpaMapper
public interface WxCropDeptChainMapper extends CrudMapper<WxCropDeptChain> {

}
