/*
 * MyBatis mapper for AddNewCustomerRank rows. Besides the inherited CrudMapper operations, it adds
 * one query that returns computed AddNewCustomerRankItem results rather than stored entities.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.AddNewCustomerRank;
import com.cyvedex.wx.model.crop.AddNewCustomerRankItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface AddNewCustomerRankMapper extends CrudMapper<AddNewCustomerRank> {

    /**
     * The day bounds are plain strings rather than Dates, so callers must pass them in the format
     * the mapped statement expects.
     */
    List<AddNewCustomerRankItem> calculateByTime(@Param("startDay") String startDay, @Param("endDay") String endDay,
                                                 @Param("cropId") String cropId, @Param("scope") String scope);
}
