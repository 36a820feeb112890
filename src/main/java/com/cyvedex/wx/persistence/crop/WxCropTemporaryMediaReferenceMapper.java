/*
 * MyBatis mapper for WxCropTemporaryMediaReference rows, relying only on inherited CrudMapper
 * operations.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropTemporaryMediaReference;

@MyBatisJpaMapper
public interface WxCropTemporaryMediaReferenceMapper extends CrudMapper<WxCropTemporaryMediaReference> {

}
