/*
 * Reads and writes the enterprise customer tags that sit under WxCropCustomerTagGroup rows.
 * saveList upserts tags keyed by their WeChat tag id and marks each as the CROP type. It is called
 * after the groups are saved, so each tag's groupId already holds its group's row id. listByGroup
 * reads the current app's groups and their tags, marks which tags a given customer holds using
 * WxCropCustomerBelongTagService, and returns one map per group. The query helpers wrap
 * JpaCriteria filters on the mapper.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTagGroup;
import com.cyvedex.wx.enums.WxCropCustomerTagType;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTagMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropCustomerTagService extends BaseService<WxCropCustomerTag> {

    @Autowired
    private WxCropCustomerTagMapper mapper;

    @Override
    public CrudMapper<WxCropCustomerTag> getMapper() {
        return mapper;
    }

    @Autowired
    private WxCropCustomerBelongTagService wxCropCustomerBelongTagService;

    @Autowired
    private WxCropCustomerTagGroupService wxCropCustomerTagGroupService;

    public List<WxCropCustomerTag> selectListCrop() {
        // Returns only non-deleted tags of the CROP type for the app returned by getAppId().
        return mapper.selectList(JpaCriteria.builder().eq("isDeleted", false).eq("type", WxCropCustomerTagType.CROP.value()).eq("appId", getAppId()));
    }

    public WxCropCustomerTag selectByTagId(String tagId) {
        // Filters on tagId only, with no app or deleted-flag condition.
        return mapper.select(JpaCriteria.builder().eq("tagId", tagId));
    }

    public List<WxCropCustomerTag> selectListByTagIdList(List<String> tagIdList) {
        return mapper.selectList(JpaCriteria.builder().in("tagId", tagIdList.toArray()));
    }

    public List<WxCropCustomerTag> selectListByGroupIdList(List<String> groupIdList) {
        return mapper.selectList(JpaCriteria.builder().eq("isDeleted", false).in("groupId", groupIdList.toArray()));
    }

    public WxCropCustomerTag selectByNameAndGroupName(String goupName, String tagName, Integer type, String cropAppId) {
        return mapper.selectByNameAndGroupName(goupName, tagName, type, cropAppId);
    }

    public List<WxCropCustomerTag> selectListJoinGroup(String appId) {
        return mapper.selectListJoinGroup(appId);
    }

    public List<WxCropCustomerTag> selectListByNameList(List<String> nameList, Integer type, String cropAppId) {
        JpaCriteria criteria = JpaCriteria.builder().in("name", nameList.toArray());
        // A null type or cropAppId drops that filter, so with both null the name list is the only
        // condition.
        if (type != null) {
            criteria.eq("type", type);
        }
        if (cropAppId != null) {
            criteria.eq("cropAppId", cropAppId);
        }
        return super.selectList(criteria);
    }

    public void saveList(List<WxCropCustomerTag> tagList) {
        Map<String, String> tagIdMap = new HashMap<>();

        // Batches of 100, with tagIdMap shared across batches; as in the group save, each batch
        // looks up existing rows for the tag ids of the whole tagList.
        BatchExecutor.builder(tagList, 100)
            .consume(list -> {
                List<String> tagIdList = tagList.stream().map(WxCropCustomerTag::getTagId).collect(Collectors.toList());
                List<WxCropCustomerTag> tagListDb = this.selectListByTagIdList(tagIdList);
                // Collectors.toMap throws IllegalStateException if two stored rows share a tagId.
                Map<String, String> tagIdMapDb = tagListDb.stream().collect(Collectors.toMap(WxCropCustomerTag::getTagId, GenericDomain::getId));
                tagIdMap.putAll(tagIdMapDb);

                list.forEach(e -> {
                    // Every saved tag is stamped as the CROP type, overwriting whatever type it
                    // arrived with.
                    e.setType(WxCropCustomerTagType.CROP.value());
                    String id = tagIdMap.get(e.getTagId());
                    // A blank id means insert, and the new row is remembered so a repeated tagId
                    // updates it; otherwise the stored row id is reused and the non-null fields
                    // are updated with a new update time.
                    if (StringUtils.isBlank(id)) {
                        this.insert(e);
                        tagIdMap.put(e.getTagId(), e.getId());
                    } else {
                        e.setId(id);
                        e.setUpdateTime(new Date());
                        this.updateSelective(e);
                    }
                });
            });

    }

    public List<Bootmap> listByGroup(String customerId) {
        List<WxCropCustomerTag> cropTagList = this.selectListCrop();

        List<Bootmap> resultList = new LinkedList<>();
        Map<String, List<WxCropCustomerTag>> groupTagMap = new HashMap<>();

        // Returns an empty list when the app has no CROP tags at all; that list is not used beyond
        // this check.
        if (cropTagList == null || cropTagList.size() <= 0) {
            return resultList;
        }

        JpaCriteria criteria = JpaCriteria.builder().eq("isDeleted", false).eq("appId", getAppId());
        List<WxCropCustomerTagGroup> groupList = wxCropCustomerTagGroupService.selectList(criteria);

        Map<String, String> groupIdNameMap = new HashMap<>();
        if (groupList == null || groupList.size() <= 0) {
            return resultList;
        }

        List<String> groupIdList = new LinkedList<>();
        for (WxCropCustomerTagGroup g : groupList) {
            // Groups are keyed by row id, which is what a tag's groupId holds after the group
            // save.
            groupIdList.add(g.getId());
            groupIdNameMap.put(g.getId(), g.getName());
        }
        // Returns only non-deleted tags, of any type.
        List<WxCropCustomerTag> tagList = this.selectListByGroupIdList(groupIdList);
        if (tagList == null) {
            return resultList;
        }

        // Buckets tags by groupId, keeping query order within each group.
        for (WxCropCustomerTag tag : tagList) {
            String groupId = tag.getGroupId();
            if (!groupTagMap.containsKey(groupId)) {
                groupTagMap.put(groupId, new LinkedList<>());
            }
            groupTagMap.get(groupId).add(tag);
        }

        // Links are fetched by customerId alone.
        List<WxCropCustomerBelongTag> belongTagList = wxCropCustomerBelongTagService.selectList(JpaCriteria.builder()
            .eq("customerId", customerId));
        if (belongTagList != null) {
            List<String> belongTagIdList = belongTagList.stream().map(WxCropCustomerBelongTag::getTagId).collect(Collectors.toList());
            for (WxCropCustomerTag tag : tagList) {
                // A tag is checked when its row id appears among the customer's linked tag ids;
                // for example, links to tags A and C mark A and C true and B false.
                tag.setIsCheck(belongTagIdList.contains(tag.getId()));
            }
        }

        // Iterates only groups that received at least one tag, so groups without tags are left
        // out, and with HashMap keys the groups come back in no fixed order.
        for (String groupId : groupTagMap.keySet()) {
            Bootmap group = new Bootmap();
            group.put("id", groupId);
            group.put("name", groupIdNameMap.get(groupId));
            if (groupTagMap.containsKey(groupId)) {
                group.put("tagList", groupTagMap.get(groupId));
            }
            resultList.add(group);
        }
        return resultList;
    }
}
