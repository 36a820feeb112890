/*
 * MyBatis mapper for CustomerAddEvent rows. It adds three queries over a start/end time window,
 * and each returns untyped Bootmap rows rather than entities.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.CustomerAddEvent;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerAddEventMapper extends CrudMapper<CustomerAddEvent> {

    /**
     * Unlike the two queries below, it takes no appId, only the time window.
     */
    List<Bootmap> sumByTime(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /**
     * Takes the same appId and time-window bindings as selectAddCustomerQuantityGroupByUser, so
     * the two results can be lined up per user.
     */
    List<Bootmap> selectRequestCustomerQuantityGroupByUser(@Param("appId") String appId, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    List<Bootmap> selectAddCustomerQuantityGroupByUser(@Param("appId") String appId, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

}
