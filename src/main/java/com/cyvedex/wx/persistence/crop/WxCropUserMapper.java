/*
 * MyBatis mapper for WxCropUser rows. It adds lookups by department, store, app and user id lists,
 * two paged queries and a department listing for one app.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wechat.model.cron.CropOutUserResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropUserMapper extends CrudMapper<WxCropUser> {

    /**
     * Takes no appId, unlike selectCropAppUserByDeptId below, which adds it to the same deptId and
     * storeId pair.
     */
    List<WxCropUser> selectCropUserByDeptId(@Param("deptId") String deptId, @Param("storeId") String storeId);

    List<WxCropUser> selectCropAppUserByDeptId(@Param("appId") String appId, @Param("deptId") String deptId, @Param("storeId") String storeId);

    /**
     * The Java parameter appId is bound as cropAppId, so the statement must use that name.
     */
    List<WxCropUser> selectListByUserIdList(@Param("cropAppId") String appId, @Param("userIdList") List<String> userIdList);

    /**
     * Returns WxCropUser rows, and the statement reads its filters from the Page's properties.
     */
    List<WxCropUser> page(Page page);

    /**
     * Returns CropOutUserResponse views rather than user entities.
     */
    List<CropOutUserResponse> selectResignUser(Page page);

    List<WxCropUser> getDeptAndUser(@Param("appId") String appId);
    
    /**
     * Takes both lists together; selectListByDeptIdList below takes only the department list.
     */
    List<WxCropUser> selectListByDeptIdListAndIdList(@Param("deptIdList") List<String> deptIdList, @Param("userIdList") List<String> userIdList);
    
    List<WxCropUser> selectListByDeptIdList(@Param("deptIdList") List<String> deptIdList);
}
