/*
 * MyBatis mapper for WxCropUserExternalAttr rows. It adds a bulk delete by user ids, a user search
 * by type and name, and a join listing of attributes.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface WxCropUserExternalAttrMapper extends CrudMapper<WxCropUserExternalAttr> {

    /**
     * The Integer is the affected-row count MyBatis reports.
     */
    Integer deleteByUserIdList(@Param("appId") String appId, @Param("userIdList") List<String> userIdList);

    /**
     * Returns WxCropUser rows rather than attribute rows, matched by type and name within one
     * appId.
     */
    List<WxCropUser> listUserByTypeAndName(@Param("type") Integer type, @Param("name") String name, @Param("appId") String appId);

    /**
     * Has the same appId and userIdList bindings as deleteByUserIdList.
     */
    List<WxCropUserExternalAttr> listJoinUser(@Param("appId") String appId, @Param("userIdList") List<String> userIdList);
}
