/*
 * MyBatis mapper for WxCropDept rows, with only inherited CrudMapper operations.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropDept;

@MyBatisJpaMapper
public interface WxCropDeptMapper extends CrudMapper<WxCropDept> {

}
