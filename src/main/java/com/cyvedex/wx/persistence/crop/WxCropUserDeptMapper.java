/*
 * MyBatis mapper for WxCropUserDept rows. It adds department lookups by user id lists, a user id
 * lookup by department ids and a bulk delete by user ids.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropUserDept;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropUserDeptMapper extends CrudMapper<WxCropUserDept> {

    /**
     * The unannotated list is exposed to the statement as list or collection.
     */
    List<WxCropDeptResponse> selectListDeptByUserIdList(List<String> userIdList);
    
    /**
     * Explicitly bound as list, alongside appId.
     */
    List<WxCropDeptResponse> selectListDeptByWxUserIdList(@Param("list") List<String> list, @Param("appId") String appId);
    
    /**
     * Department ids are Long here, while WxCropUserMapper takes department ids as Strings.
     */
    List<String> selectUserIdListByDeptIdList(@Param("deptIdList") List<Long> deptIdList, 
    		@Param("cropAppId") String cropAppId);
    
    /**
     * The Integer is the affected-row count MyBatis reports for the given cropAppId and user ids.
     */
    Integer deleteByUserIdList(@Param("cropAppId") String cropAppId, @Param("userIdList") List<String> userIdList);
}
