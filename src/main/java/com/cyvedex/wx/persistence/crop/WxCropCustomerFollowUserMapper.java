/*
 * MyBatis mapper for WxCropCustomerFollowUser rows. Most of its added queries return joined shapes
 * instead of follow-user entities: users, customers, response views or Bootmap rows. They are
 * keyed by customer id, customer id list, mobile, appId or a Page.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.mobile.interfaces.HasCustomerId;
import com.cyvedex.wx.model.WxCropCustomerFollowUserResponse;
import com.cyvedex.wx.model.crop.CustomerUserResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropCustomerFollowUserMapper extends CrudMapper<WxCropCustomerFollowUser> {

    /**
     * Returns WxCropUser rows, not follow-user entities, for one customer within one appId.
     */
    List<WxCropUser> selectListByCustomerId(@Param("customerId") String customerId, @Param("appId") String appId);
    
    /**
     * Returns CustomerUserResponse views, and the statement reads its filters from the Page's
     * properties.
     */
    List<CustomerUserResponse> selectUserListWhoAddedCustomer(Page page);
    
    /**
     * Bound as customerIdList and appId, and returns WxCropCustomerFollowUserResponse views.
     */
    List<WxCropCustomerFollowUserResponse> selectListByCustomerIdList(@Param("customerIdList") List<String> customerIdList,
    		@Param("appId") String appId);

    /**
     * Accepts any list of HasCustomerId objects, so callers can pass their own typed items without
     * first extracting id strings.
     */
    List<Bootmap> selectRemarkByCustomerIdList(@Param("customerIdList") List<? extends HasCustomerId> customerIdList);

    /**
     * Returns customers, not follow-user rows, matched by mobile within one appId.
     */
    List<WxCropCustomer> selectListCustomerByMobile(@Param("mobile")String mobile, @Param("appId")String appId);
}
