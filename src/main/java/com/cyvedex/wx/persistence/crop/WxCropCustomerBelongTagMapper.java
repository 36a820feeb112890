/*
 * MyBatis mapper for WxCropCustomerBelongTag rows. It adds lookups by customer id or tag ids and a
 * bulk delete by customer ids.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.cyvedex.wx.model.WxCropCustomerTagResponse;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropCustomerBelongTagMapper extends CrudMapper<WxCropCustomerBelongTag> {

    /**
     * A single unannotated String parameter, so MyBatis binds it to whatever name the statement
     * uses.
     */
    List<WxCropCustomerTagResponse> selectListTagByCustomerIdList(String customerId);

    List<WxCropCustomerBelongTag> selectListCropByCustomerIdList(String customerId);

    /**
     * The unannotated list is exposed to the statement as list or collection. The Integer is the
     * affected-row count MyBatis reports.
     */
    Integer deleteByWxCustomerIds(List<String> customerIds);
    
    /**
     * The tag id list is also unannotated, so the statement sees it as list or collection.
     */
    List<WxCropCustomerBelongTag> selectListCustomerByTagIdList(List<String> tagIds);
}
