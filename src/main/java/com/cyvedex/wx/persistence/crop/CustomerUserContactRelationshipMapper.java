/*
 * MyBatis mapper for CustomerUserContactRelationship rows. It adds three queries that return
 * untyped Bootmap rows beside the inherited CrudMapper operations.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.CustomerUserContactRelationship;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerUserContactRelationshipMapper extends CrudMapper<CustomerUserContactRelationship> {

    /**
     * Takes no arguments, so callers cannot narrow its result.
     */
    List<Bootmap> selectFollowUser();

    /**
     * Shares its appId and createTime bindings with selectDeletedCustomerQuantityGroupByUser
     * below.
     */
    List<Bootmap> selectNotDeleteCustomerQuantityGroupByUser(@Param("appId") String appId, @Param("createTime") Date createTime);

    List<Bootmap> selectDeletedCustomerQuantityGroupByUser(@Param("appId") String appId, @Param("createTime") Date createTime);
}
