/*
 * MyBatis mapper for WxCropCustomer rows. It adds lookups by customer id list, a paged group
 * listing, follow-user rows for given user ids and a count before a time.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.model.crop.CustomerGroupListResponse;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropCustomerMapper extends CrudMapper<WxCropCustomer> {

    /**
     * Has the same appId and customerIdList bindings as selectListByCustomerIdList; only the
     * mapped statement differs.
     */
    List<WxCropCustomer> selectAllByCustomerIdList(@Param("appId") String appId, @Param("customerIdList") List<String> customerIds);

    List<WxCropCustomer> selectListByCustomerIdList(@Param("appId") String appId, @Param("customerIdList") List<String> customerIdList);

    /**
     * Returns CustomerGroupListResponse views and reads its filters from the Page's properties.
     */
    List<CustomerGroupListResponse> selectGroupPage(Page page);

    /**
     * Returns WxCropCustomerFollowUser rows, not customers, for the given user ids within one
     * appId.
     */
    List<WxCropCustomerFollowUser> selectNotRecycled(@Param("appId") String appId, @Param("userIds") List<String> userIds);

    /**
     * The return type is a primitive int, so the statement must yield a value. MyBatis throws
     * rather than return null for a primitive.
     */
    int countBeforeTime(@Param("appId") String appId, @Param("time") Date time);
}
