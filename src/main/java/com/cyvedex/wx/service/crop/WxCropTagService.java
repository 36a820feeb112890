/*
 * Syncs WeChat Work tags and their member links for one CropApp. refresh fetches every tag and,
 * for each tag, its members. It then upserts tags in batches, keyed by tagId, and soft-deletes
 * tags not seen in this run by comparing updateNo. Finally it rebuilds all member links from
 * scratch, mapping tagId and userId to the local row ids.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropTagResponse;
import com.cyvedex.wechat.model.cron.CropUserTagResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropTag;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserTag;
import com.cyvedex.wx.persistence.crop.WxCropTagMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropTagService extends BaseService<WxCropTag> {
    @Autowired
    private WxCropTagMapper mapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private WxCropUserTagService wxCropUserTagService;

    

    @Override
    public CrudMapper<WxCropTag> getMapper() {
        return mapper;
    }

    /**
     * No isDeleted filter, so soft-deleted tags are found again and reused by their row id.
     */
    public List<WxCropTag> selectListByTagIdList(String cropAppId, List<Long> tagIdList) {
        return mapper.selectList(JpaCriteria.builder()
            .eq("cropAppId", cropAppId)
            .in("tagId", tagIdList.toArray())
        );
    }

    public void refresh(String accessToken, CropApp cropApp, List<WxCropUser> userList) {
        String cropAppId = cropApp.getCropId();
        List<WxCropTag> tagList = new LinkedList<>();
        List<WxCropUserTag> userTagList = new LinkedList<>();
        String updateNo = GuidGenerator.generate();
        // 获取所有标签
        List<CropTagResponse> respList = wechatCronHelper.listTag(accessToken);
        for (CropTagResponse resp: respList) {
            WxCropTag tag = new WxCropTag();
            // 复制
            BeanUtils.copyProperties(resp, tag);
            tag.setCropAppId(cropAppId);
            tag.setUpdateNo(updateNo);
            tagList.add(tag);

            // One remote call per tag; all memberships are collected in memory before any database
            // write.
            List<CropUserTagResponse> userTagRespList = wechatCronHelper.listTagUser(accessToken, resp.getTagId());
            for (CropUserTagResponse userTagResp: userTagRespList) {
                WxCropUserTag userTag = new WxCropUserTag();
                BeanUtils.copyProperties(userTagResp, userTag);
                userTagList.add(userTag);
            }
        }

        // 刷新标签，并将本次未更新的标签标记为删除
        Map<Long, String> tagIdMap = new HashMap<>();
        // Works in chunks of 100; tagIdMap gathers tagId-to-row-id pairs across all chunks for the
        // link step below.
        BatchExecutor.builder(tagList, 100)
            .consume(list->{
                List<Long> tagIdList = tagList.stream().map(WxCropTag::getTagId).collect(Collectors.toList());
                List<WxCropTag> tagListDb = selectListByTagIdList(cropAppId, tagIdList);
                // key是tagId，value是id
                Map<Long, String> map = tagListDb.stream().collect(Collectors.toMap(WxCropTag::getTagId, GenericDomain::getId));
                tagIdMap.putAll(map);
                list.forEach(e->{
                    String id = tagIdMap.get(e.getTagId());
                    if (StringUtils.isBlank(id)) {
                        insert(e);
                        // The id that insert leaves on the entity is recorded so member links can
                        // point to the new row.
                        tagIdMap.put(e.getTagId(), e.getId());
                    } else {
                        e.setId(id);
                        e.setUpdateTime(new Date());
                        updateSelective(e);
                    }
                });
            });
        
        // Inserted and updated tags both carry this run's updateNo, so only tags missing from the
        // fetch are marked deleted.
        mapper.updateSelective(JpaCriteria.builder()
            .eq("cropAppId", cropAppId)
            .set("isDeleted", true)
            .ne("updateNo", updateNo)
        );

        // 同步标签与成员关联关系
        Map<String, String> userIdMap = userList.stream().collect(Collectors.toMap(WxCropUser::getUserId, GenericDomain::getId));
        // All links of this cropAppId are removed and rebuilt; a member whose userId is not in
        // userList gets a null user row id.
        wxCropUserTagService.deleteByCropId(cropAppId);
        userTagList.forEach(e -> {
            e.setId(GuidGenerator.generate());
            e.setWxCropTagId(tagIdMap.get(e.getTagId()));
            e.setWxCropUserId(userIdMap.get(e.getUserId()));
            e.setCropAppId(cropAppId);
            wxCropUserTagService.insert(e);
        });
    }
}
