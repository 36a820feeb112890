/*
 * MyBatis mapper for WxCropCustomerTransfer rows, adding one paged query.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropCustomerTransferMapper extends CrudMapper<WxCropCustomerTransfer> {

    /**
     * Returns entity rows, and the statement reads its filters from the Page's properties.
     */
    List<WxCropCustomerTransfer> selectPages(Page page);
    
}
