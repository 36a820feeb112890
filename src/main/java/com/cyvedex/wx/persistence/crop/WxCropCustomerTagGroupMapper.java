/*
 * MyBatis mapper for WxCropCustomerTagGroup rows, adding a paged query that returns
 * WxCropCustomerTagGroupResponse views.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerTagGroup;
import com.cyvedex.wx.model.WxCropCustomerTagGroupResponse;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropCustomerTagGroupMapper extends CrudMapper<WxCropCustomerTagGroup> {

    /**
     * The Page is the sole parameter, so the statement references its properties by name.
     */
    List<WxCropCustomerTagGroupResponse> page(Page page);
}
