/*
 * MyBatis mapper for WxCustomerGrowth rows, adding one query over a day range for a list of users.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCustomerGrowth;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCustomerGrowthMapper extends CrudMapper<WxCustomerGrowth> {

    /**
     * The day bounds are plain strings rather than Dates, so callers must pass the format the
     * statement expects. Rows are limited to one appId and the given wxUserIdList.
     */
    List<WxCustomerGrowth> selectListByDayAndUserIdList(@Param("startDay") String startDay, @Param("endDay") String endDay,
                                             @Param("appId") String appId, @Param("wxUserIdList") List<String> wxUserIdList);
}
