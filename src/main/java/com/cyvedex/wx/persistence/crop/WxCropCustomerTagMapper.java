/*
 * MyBatis mapper for WxCropCustomerTag rows, adding a single-tag lookup by names and a join-based
 * list for one crop app.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropCustomerTagMapper extends CrudMapper<WxCropCustomerTag> {
    
    /**
     * Returns one tag, so MyBatis throws TooManyResultsException if more than one row matches; no
     * match gives null. The parameter tagGroupName is bound as groupName.
     */
    WxCropCustomerTag selectByNameAndGroupName(@Param("groupName") String tagGroupName, @Param("tagName") String tagName, 
    		@Param("type") Integer type, @Param("cropAppId") String cropAppId);
    
    /**
     * A single unannotated String, bound to whatever name the statement uses.
     */
    List<WxCropCustomerTag> selectListJoinGroup(String cropAppId);
}
