/*
 * Stores the enterprise's customer tag groups, either directly through saveList or through
 * refresh, which fetches groups and their tags from WechatCronHelper and writes both. saveList
 * upserts groups in batches keyed by the WeChat group id and returns a map from that id to the
 * database row id. refresh uses that map to point each tag at its group's row before handing the
 * tags to WxCropCustomerTagService.saveList, so groups have to be saved before their tags. The
 * lookup helpers query the mapper with an IN filter on a single column.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCorporateTagGroupResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTagGroup;
import com.cyvedex.wx.model.WxCropCustomerTagGroupResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTagGroupMapper;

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
public class WxCropCustomerTagGroupService extends BaseService<WxCropCustomerTagGroup> {

    @Autowired
    private WxCropCustomerTagGroupMapper mapper;

    @Override
    public CrudMapper<WxCropCustomerTagGroup> getMapper() {
        return mapper;
    }

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private WxCropCustomerTagService wxCropCustomerTagService;

    /**
     * Matches on the WeChat-side group id column, not the row id; the list is passed to the IN
     * filter as an array.
     */
    public List<WxCropCustomerTagGroup> selectListByGroupIdList(List<String> groupIdList) {
        return mapper.selectList(JpaCriteria.builder().in("groupId", groupIdList.toArray()));
    }

    public List<WxCropCustomerTagGroupResponse> page(Page page) {
        return mapper.page(page);
    }

    public List<WxCropCustomerTagGroup> selectListByGroupNameList(List<String> groupNameList) {
        return mapper.selectList(JpaCriteria.builder().in("groupName", groupNameList.toArray()));
    }

    /**
     * 同步企业标签分组
     */
    @Deprecated
    public void refresh(String accessToken, String cropAppId, String appId, List<String> tidList) {
        List<WxCropCustomerTagGroup> groupList = new LinkedList<>();
        // One update number is shared by every group and tag written in this run, so all rows
        // touched by one refresh carry the same value.
        String updateNo = GuidGenerator.generate();
        List<WxCropCustomerTag> tagList = new LinkedList<>();
        List<CropCorporateTagGroupResponse> respList = wechatCronHelper.listCropTag(accessToken, tidList);
        for (CropCorporateTagGroupResponse resp : respList) {
            WxCropCustomerTagGroup group = new WxCropCustomerTagGroup();
            // Copies same-named properties first; the explicit setters below then override id,
            // groupId and the rest, because the response's own id is the WeChat group id, not a
            // row id.
            BeanUtils.copyProperties(resp, group);
            group.setId(GuidGenerator.generate());
            group.setCropAppId(cropAppId);
            group.setGroupId(resp.getId());
            group.setName(resp.getName());
            group.setOrder(resp.getOrder());
            group.setGroupTime(resp.getCreateTime());
            group.setUpdateNo(updateNo);
            group.setAppId(appId);
            groupList.add(group);
            List<CropCorporateTagGroupResponse.Tag> respTagList = resp.getTagList();
            for (CropCorporateTagGroupResponse.Tag respTag : respTagList) {
                WxCropCustomerTag tag = new WxCropCustomerTag();
                BeanUtils.copyProperties(respTag, tag);
                tag.setCropAppId(cropAppId);
                // For now the tag holds the WeChat group id; it is swapped for the group's row id
                // once the groups are saved.
                tag.setGroupId(group.getGroupId());
                tag.setUpdateNo(updateNo);
                tag.setId(GuidGenerator.generate());
                tag.setTagId(respTag.getId());
                tag.setAppId(appId);
                tagList.add(tag);
            }
        }

        // Groups must be saved first: the returned map turns each WeChat group id into a row id,
        // and a tag whose group id is missing from the map gets null.
        Map<String, String> groupIdMap = saveList(groupList);
        for (WxCropCustomerTag tag : tagList) {
            tag.setGroupId(groupIdMap.get(tag.getGroupId()));
        }
        wxCropCustomerTagService.saveList(tagList);
    }

    /**
     * 保存企业标签分组
     */
    public Map<String, String> saveList(List<WxCropCustomerTagGroup> groupList) {
        Map<String, String> groupIdMap = new HashMap<>();
        // Null or empty input writes nothing and returns an empty map.
        if (groupList == null || groupList.isEmpty()) {
            return groupIdMap;
        }
        // Processes the groups in batches of 100; groupIdMap lives across batches, so later
        // batches see rows inserted by earlier ones.
        BatchExecutor.builder(groupList, 100)
            .consume(list -> {
                // The id list is built from the whole groupList, not just the current batch, and
                // the stored rows found are merged into groupIdMap.
                List<String> groupIdList = groupList.stream().map(WxCropCustomerTagGroup::getGroupId).collect(Collectors.toList());
                List<WxCropCustomerTagGroup> groupListDb = this.selectListByGroupIdList(groupIdList);
                // Collectors.toMap throws IllegalStateException if two stored rows share a
                // groupId.
                Map<String, String> groupIdMapDb = groupListDb.stream().collect(Collectors.toMap(WxCropCustomerTagGroup::getGroupId, GenericDomain::getId));
                groupIdMap.putAll(groupIdMapDb);

                list.forEach(e -> {
                    String id = groupIdMap.get(e.getGroupId());
                    // No known row id means insert; otherwise the stored row id is copied onto the
                    // entity and only its non-null fields are updated, with a fresh update time.
                    if (StringUtils.isBlank(id)) {
                        this.insert(e);
                        // Recording the new row lets a repeated groupId later in the input update
                        // that row instead of inserting a second one.
                        groupIdMap.put(e.getGroupId(), e.getId());
                    } else {
                        e.setId(id);
                        e.setUpdateTime(new Date());
                        this.updateSelective(e);
                    }
                });
            });
        return groupIdMap;
    }
}
