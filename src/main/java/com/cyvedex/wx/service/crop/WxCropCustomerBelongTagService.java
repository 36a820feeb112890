/*
 * Stores the links between customers and customer tags and keeps them in line with WeCom. Simple
 * finders and deletes go straight to the mapper by tag, corp, customer or WeCom customer id.
 * saveList rebuilds enterprise-tag links for many customers from a customer → group → tag-name
 * map, in batches of 100, resolving names to tag rows through a lookup cache. saveAndRefresh
 * compares one customer's current links with a requested set of tag ids and inserts and deletes
 * links to match. It then sends the added and removed WeCom tag ids to WeCom through
 * wechatCronHelper, using the token of the logged-in user's app.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.util.Checker;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerTagEditRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerBelongTag;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import com.cyvedex.wx.enums.WxCropCustomerTagType;
import com.cyvedex.wx.model.WxCropCustomerTagResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerBelongTagMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropCustomerBelongTagService extends CrudService<WxCropCustomerBelongTag> {
    private static final Logger log = LoggerFactory.getLogger(WxCropCustomerBelongTagService.class);

    @Autowired
    private WxCropCustomerBelongTagMapper mapper;
    @Autowired
    private WxCropCustomerTagService wxCropCustomerTagService;
    @Autowired
    private WxCropCustomerMapper wxCropCustomerMapper;
    @Autowired
    private WxCropCustomerBelongTagService service;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    /**
     * Supplies the current user's app id, which saveAndRefresh uses to pick the app whose token
     * calls WeCom.
     */
    @Autowired
    protected AuthenticationUser auth;

    @Override
    public CrudMapper<WxCropCustomerBelongTag> getMapper() {
        return mapper;
    }

    /**
     * Counts the link rows that point at one tag.
     */
    public long countByTagId(String tagId) {
        return mapper.selectCount(JpaCriteria.builder().eq("tagId", tagId));
    }

    public List<WxCropCustomerBelongTag> selectListByCropNoId(String cropNoId) {
        return mapper.selectList(JpaCriteria.builder().eq("cropNoId", cropNoId));
    }

    public int deleteByCropNoId(String cropNoId) {
        return mapper.delete(JpaCriteria.builder().eq("cropNoId", cropNoId));
    }

    public int deleteByCustomerIds(List<String> customerIdList) {
        return mapper.delete(JpaCriteria.builder().in("customerId", customerIdList.toArray()));
    }

    public Integer deleteByWxCustomerIds(List<String> list) {
        return mapper.deleteByWxCustomerIds(list);
    }

    public List<WxCropCustomerBelongTag> selectListByCustomerId(String customerId) {
        return mapper.selectList(JpaCriteria.builder().eq("customerId", customerId));
    }

    public List<WxCropCustomerTagResponse> selectListTagByCustomerIdList(String customerId) {
        return mapper.selectListTagByCustomerIdList(customerId);
    }

    public List<WxCropCustomerBelongTag> selectListCropByCustomerIdList(String customerId) {
        return mapper.selectListCropByCustomerIdList(customerId);
    }
    
    /**
     * 客户群技能根据条件查询
     * @param list
     * @return
     */
    public List<WxCropCustomerBelongTag> selectListCustomerByTagIdList(List<String> list) {
		return mapper.selectListCustomerByTagIdList(list);
    }

    /**
     * 获取客户的企业标签和个人标签
     *
     * @param customerIdArray
     * @return Map<String, PersonalTagIdSet>
     */
    public Map<String, Set<String>> selectMapByCustomerId(String[] customerIdArray) {
        // Builds a map from customerId to the set of linked tag ids. The set drops repeated tag
        // ids, and customers with no links get no entry, so an empty map comes back when nothing
        // matches.
        JpaCriteria criteria = JpaCriteria.builder().in("customerId", customerIdArray);
        List<WxCropCustomerBelongTag> list = mapper.selectList(criteria);
        Map<String, Set<String>> customerPersonalTagMap = new HashMap<>();
        if (Checker.listNotEmpty(list)) {
            for (WxCropCustomerBelongTag e : list) {
                String customerId = e.getCustomerId();
                Set<String> personalTagIdSet = customerPersonalTagMap.get(customerId);
                // A customer's set is created on its first row and reused for that customer's
                // later rows.
                if (personalTagIdSet == null) {
                    personalTagIdSet = new HashSet<>();
                }
                String personalTagId = e.getTagId();
                personalTagIdSet.add(personalTagId);
                customerPersonalTagMap.put(customerId, personalTagIdSet);
            }
            return customerPersonalTagMap;
        } else {
            return customerPersonalTagMap;
        }

    }

    public void saveList(Map<String, Map<String, List<String>>> custTagMap, String cropAppId) {
        // 缓存查询过的
        Map<String, WxCropCustomerTag> tagMapDb = new HashMap<>();
        // The keys are WeCom external user ids, and BatchExecutor hands them over 100 at a time.
        List<String> customerIdList = new LinkedList<>(custTagMap.keySet());
        BatchExecutor.builder(customerIdList, 100).consume(list -> {
            // 清空之前全部的企业标签
            deleteByWxCustomerIds(list);
            // Customers are matched by externalUserId, so custMapDb maps each external id in this
            // batch to its stored customer.
            List<WxCropCustomer> custList = wxCropCustomerMapper.selectList(JpaCriteria.builder().in("externalUserId", list.toArray()));
            Map<String, WxCropCustomer> custMapDb = custList.stream().collect(Collectors.toMap(WxCropCustomer::getExternalUserId, e -> e));
            List<WxCropCustomerBelongTag> belongTagList = new LinkedList<>();
            // 循环
            for (String custId : custTagMap.keySet()) {
                // The loop walks every key of the whole map, but custMapDb holds only this batch's
                // customers, so the null check below keeps each batch to its own customers.
                Map<String, List<String>> groupTabMap = custTagMap.get(custId);
                for (String groupName : groupTabMap.keySet()) {
                    List<String> tagList = groupTabMap.get(groupName);
                    for (String tag : tagList) {
                        WxCropCustomerTag tagDb = null;
                        // 同名标签可能属于不同分组，缓存按分组和标签名区分
                        String tagKey = groupName + ":" + tag;
                        // Using containsKey rather than a null check means a name that matched no
                        // tag is cached as null and looked up only once.
                        if (tagMapDb.containsKey(tagKey)) {
                            tagDb = tagMapDb.get(tagKey);
                        } else {
                            // Only enterprise-type (CROP) tags of this app are matched; for
                            // example, group "VIP" with tag "gold" is cached under the key
                            // "VIP:gold".
                            tagDb = wxCropCustomerTagService.selectByNameAndGroupName(groupName, tag, WxCropCustomerTagType.CROP.value(), cropAppId);
                            tagMapDb.put(tagKey, tagDb);
                        }
                        WxCropCustomer customer = custMapDb.get(custId);
                        log.error("tagName -> {}, groupName -> {}, custId -> {}, cropAppId -> {}, tagDb -> {}, customer.is null -> {}", tag, groupName, custId, cropAppId, tagDb, customer == null);
                        // A tag or customer that cannot be found is skipped without error.
                        if (null != customer && null != tagDb) {
                            WxCropCustomerBelongTag belongTag = WxCropCustomerBelongTag.of(tagDb.getId(), customer.getId());
                            belongTagList.add(belongTag);
                        }
                    }
                }
            }
            // 批量插入
            super.insertBatch(belongTagList);
        });

    }

    /**
     * 保存并更新对应的客户标签
     *
     * @param customerId
     * @param tagId
     */
    public void saveAndRefresh(String customerId, String tagId) {
        //1.保存客户与标签关系
        //2.调用接口刷新客户标签
        List<String> idListDb = new LinkedList<>();
        // Starts from the tag ids this customer is linked to now; after the loop below, the list
        // holds only the ids to unlink.
        List<WxCropCustomerBelongTag> list = selectListCropByCustomerIdList(customerId);
        if (list != null && list.size() > 0) {
            List<String> idList = list.stream().map(WxCropCustomerBelongTag::getTagId).collect(Collectors.toList());
            idListDb.addAll(idList);
        }

        Map<String, String> idTagidMap = new HashMap<>();
        List<String> removeList = new LinkedList<>();
        // tagId is a "_"-joined list of local tag ids, for example "a_b_c".
        List<String> tagIdList = Arrays.asList(tagId.split("_"));
        // Ids that match no tag row are dropped here and take no part in the comparison.
        List<WxCropCustomerTag> tagList = wxCropCustomerTagService.selectList(JpaCriteria.builder().in("id", tagIdList.toArray()));
        for (WxCropCustomerTag tag : tagList
        ) {
            String id = tag.getId();
            // For example, with current links [a, b] and the request "b_c", c is not linked, so it
            // is queued for adding with its WeCom tagId. b is already linked, so it leaves
            // idListDb, and a remains there to be removed.
            if (!idListDb.contains(id)) {
                idTagidMap.put(id, tag.getTagId());
            } else {
                // remove(Object) drops one occurrence of this id from the list.
                idListDb.remove(id);
            }
        }

        if (idListDb.size() > 0) {
            for (String id : idListDb) {
                // Each leftover link is deleted by tag id and customer id.
                delete(JpaCriteria.builder().eq("tagId", id).eq("customerId", customerId));
            }
            // WeCom knows the tags by their tagId, not by the local id the links hold.
            wxCropCustomerTagService.selectList(JpaCriteria.builder().in("id", idListDb.toArray())).forEach(t -> removeList.add(t.getTagId()));
        }

        if (idTagidMap != null && idTagidMap.size() > 0) {
            List<WxCropCustomerBelongTag> insertTagList = new LinkedList<>();
            // New links store the local tag id, while the map values, the WeCom tag ids, are what
            // gets sent to WeCom below.
            for (String id : idTagidMap.keySet()) {
                insertTagList.add(WxCropCustomerBelongTag.of(id, customerId));
            }
            insertBatch(insertTagList);
        }

        //调用接口刷新客户标签
        CropApp cropApp = cropAppService.selectContact(auth.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        WxCropCustomer wxCustomer = wxCropCustomerService.selectById(customerId);
        CropCustomerTagEditRequest param=new CropCustomerTagEditRequest();
        // The customer is identified to WeCom by the owning user id together with the external
        // user id.
        param.setUserId(wxCustomer.getUserId());
        param.setExternalUserId(wxCustomer.getExternalUserId());
        param.setAddList(new LinkedList<>(idTagidMap.values()));
        param.setRemoveList(removeList);
        param.setAccessToken(accessToken);
        // The request is sent even when both the add list and the remove list are empty.
        wechatCronHelper.editCustomerTag(accessToken,param);
    }
}
