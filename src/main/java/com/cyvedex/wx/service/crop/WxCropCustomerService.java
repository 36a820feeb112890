/*
 * Keeps the local customer table in step with WeChat Work's external-contact data. refresh and
 * refreshByUser fetch each customer's live profile through getCustomer. getCustomer copies
 * matching fields, builds the follow-user rows, and collects self-created tags into a caller-owned
 * map keyed by external user id. saveCustomer then upserts the customers in batches of 100, saves
 * their follow-users, and sends one message per customer carrying its tags. It also clears a
 * per-customer Redis key. The remaining methods are lookups by union id, external id, phone or id
 * list, a customer count, and not-recycled follow-users grouped by customer.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerFollowUserTagResponse;
import com.cyvedex.wechat.model.cron.CropCustomerResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.enums.WxCropCustomerTagType;
import com.cyvedex.wx.model.crop.CustomerGroupListResponse;
import com.cyvedex.wx.model.mq.CustomerMessage;
import com.cyvedex.wx.model.mq.CustomerTagMessage;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.service.mq.WxCropCustomerSender;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropCustomerService extends BaseService<WxCropCustomer> {

    private static final Logger log = LoggerFactory.getLogger(WxCropCustomerService.class);

    @Autowired
    private WxCropCustomerMapper mapper;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;

    /**
     * Used by saveCustomer to send one CustomerMessage per saved customer.
     */
    @Autowired
    private WxCropCustomerSender wxCropCustomerSender;

    /**
     * Used only to delete the add_customer_ key of each saved customer.
     */
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudMapper<WxCropCustomer> getMapper() {
        return mapper;
    }

    /**
     * Filters by unionId alone, whereas selectByExternalUserId also filters by appId.
     */
    public WxCropCustomer selectByUnionId(String unionId) {
        return mapper.select(JpaCriteria.builder().eq("unionId", unionId));
    }

    public WxCropCustomer selectByExternalUserId(String externalUserId, String appId) {
        return mapper.select(JpaCriteria.builder().eq("appId", appId).eq("externalUserId", externalUserId));
    }

    /**
     * Uses the current app id from getAppId(); the overload below takes the app id explicitly.
     */
    public List<WxCropCustomer> selectListByCustomerIdList(List<String> customerIdList) {
        return mapper.selectListByCustomerIdList(getAppId(), customerIdList);
    }

    /**
     * 根据企业id统计客户数
     *
     */
    public int getCustomerQuantity(String cropAppId) {
        // A null count from the mapper is returned as 0.
        Integer result = mapper.selectCount(JpaCriteria.builder().eq("cropAppId", cropAppId));
        return Optional.ofNullable(result).orElse(0);
    }

    public List<WxCropCustomer> selectListByCustomerIdList(String appId, List<String> list) {
        return mapper.selectListByCustomerIdList(appId, list);
    }

    /**
     * An empty userIds list is passed to the mapper as null, the same as passing no list.
     */
    public Map<String, List<WxCropCustomerFollowUser>> selectNotRecycled(String appId, List<String> userIds) {
        Map<String, List<WxCropCustomerFollowUser>> map = new HashMap<>();
        if (userIds == null || userIds.size() == 0) {
            userIds = null;
        }
        List<WxCropCustomerFollowUser> list = mapper.selectNotRecycled(appId, userIds);
        if (list != null && list.size() > 0) {
            // The result is keyed by customerId; it is an empty map when the mapper returns
            // nothing.
            map = Collects.of(list).groupingBy(WxCropCustomerFollowUser::getCustomerId);
        }
        return map;
    }

    public List<CustomerGroupListResponse> selectGroupPage(String wxCustomerId, Page page) {
        // Adds a userId parameter to the caller's Page object, so the caller's page is changed.
        page.put("userId", wxCustomerId);
        return mapper.selectGroupPage(page);
    }

    /**
     * 获取企微线上的客户信息
     *
     * @return 返回客户相关信息
     */
    private WxCropCustomer getCustomer(String accessToken, String customerId, Map<String, List<CropCustomerFollowUserTagResponse>> custTagMap) {
        // Copies the same-named properties of the live response onto a new entity. The follow-user
        // list is always set, even when it ends up empty.
        CropCustomerResponse customerResp = wechatCronHelper.getCustomer(accessToken, customerId);
        WxCropCustomer customer = new WxCropCustomer();
        BeanUtils.copyProperties(customerResp, customer);
        List<WxCropCustomerFollowUser> custFollowUserList = new LinkedList<>();
        customer.setCustFollowUserList(custFollowUserList);
        List<CropCustomerResponse.FollowUser> followUsers = customerResp.getFollowUsers();
        if (followUsers != null && followUsers.size() > 0) {
            for (CropCustomerResponse.FollowUser followUser : followUsers) {
                WxCropCustomerFollowUser custFollowUser = new WxCropCustomerFollowUser();
                custFollowUser.setDescription(followUser.getDescription());
                custFollowUser.setRemark(followUser.getRemark());
                custFollowUser.setUserId(followUser.getUserId());
                custFollowUser.setCreateAt(followUser.getCreateTime());
                custFollowUser.setCorpName(followUser.getCorpName());
                // A missing add-way is stored as 0.
                custFollowUser.setAddWay(followUser.getAddWay() == null ? 0 : followUser.getAddWay());
                custFollowUserList.add(custFollowUser);

                // 用跟进人的信息和手机号填充客户表，如果有
                customer.setUserId(followUser.getUserId());
                customer.setCreateAt(followUser.getCreateTime());
                List<String> mobileList = followUser.getMobile();
                if (mobileList != null && mobileList.size() > 0) {
                    customer.setMobile(mobileList.get(0));
                    // Numbers are joined with commas, so [x, y] becomes "x,y"; with none, an empty
                    // string is stored.
                    custFollowUser.setMobiles(StringUtils.join(mobileList, ","));
                } else {
                    custFollowUser.setMobiles("");
                }

                List<CropCustomerResponse.FollowUser.Tag> tagRespList = followUser.getTags();
                if (tagRespList != null && tagRespList.size() > 0) {
                    for (CropCustomerResponse.FollowUser.Tag tagResp : tagRespList) {
                        //企业为客户打上得标签
                        String tagName = tagResp.getTagName();
                        String groupName = tagResp.getGroupName();
                        String tagId = tagResp.getTagId();
                        // 只获取自建得标签
                        if (tagResp.getType() == WxCropCustomerTagType.CROP.value()) {
                            String wxCustomerId = customer.getExternalUserId();
                            // 如果自建客户标签map中没有微信客户id的键值对，形成它
                            if (!custTagMap.containsKey(wxCustomerId)) {
                                custTagMap.put(wxCustomerId, new LinkedList<>());
                            }
                            // 微信客户标签集合,groupName,tagName,wxTagId
                            List<CropCustomerFollowUserTagResponse> tagList = custTagMap.get(wxCustomerId);
                            // Tags are deduplicated by wxTagId across all follow users of this
                            // customer, so a tag applied by two staff members is collected once.
                            int count = Collects.of(tagList).filter(e -> StringUtils.equals(tagId, e.getWxTagId())).count();
                            log.error("刷新客户信息 wxTagId -> {}, count {}", tagId, count);
                            if (count == 0) {
                                //如果该tagId在tagList中不存在
                                CropCustomerFollowUserTagResponse followTag = new CropCustomerFollowUserTagResponse();
                                followTag.setGroupName(groupName);
                                followTag.setTagName(tagName);
                                followTag.setWxTagId(tagId);
                                tagList.add(followTag);
                            }
                        }
                    }
                }
            }
            return customer;
        }
        return customer;
    }

    /**
     * 刷新自定义客户与userId得关联关系
     *
     * @param accessToken  企微方token
     * @param cropAppId    企微自建应用id
     * @param wxCustomerId 企微客户id
     * @param wxUserId     分配给得员工id
     * @return 更新后得微信客户集合
     */
    public List<WxCropCustomer> refresh(String accessToken, String cropAppId, String wxCustomerId, String wxUserId) {
        Map<String, WxCropCustomer> customerMap = new HashMap<>();
        // wxCustomerId -> List<TagId, GroupName, TagName>
        Map<String, List<CropCustomerFollowUserTagResponse>> custTagMap = new HashMap<>();
        // Tags are collected under the response's externalUserId, and saveCustomer looks them up
        // by that key.
        WxCropCustomer customer = getCustomer(accessToken, wxCustomerId, custTagMap);
        log.error("组装后的客户标签 -> {}", SimpleJackson.toJson(custTagMap.get(wxCustomerId)));
        // Returns null when the live profile has no external user id.
        if (StringUtils.isNotBlank(customer.getExternalUserId())) {
            // A non-blank wxUserId replaces the user id taken from the follow users; no updateNo
            // is set on this path.
            if (StringUtils.isNotBlank(wxUserId)) {
                customer.setUserId(wxUserId);
            }
            customer.setCropAppId(cropAppId);
            customerMap.put(wxCustomerId, customer);
            return saveCustomer(customerMap, custTagMap, wxUserId);
        }
        return null;
    }

    /**
     * 通过员工列表，去获取对应的微信客户列表，达到同步数据的目的
     */
    public List<WxCropCustomer> refreshByUser(String accessToken, String cropAppId, List<WxCropUser> userList) {
        // key是wxCustomerId, value是customer的bean
        Map<String, WxCropCustomer> customerMap = new HashMap<>();
        // wxCustomerId -> List<TagId, GroupName, TagName>
        Map<String, List<CropCustomerFollowUserTagResponse>> custTagMap = new HashMap<>();
        // One updateNo is shared by all customers saved in this pass.
        String updateNo = GuidGenerator.generate();
        for (WxCropUser qyUser : userList) {
            List<String> customerIdList = wechatCronHelper.listCustomer(accessToken, qyUser.getUserId());
            if (customerIdList != null && customerIdList.size() > 0) {
                for (String customerId : customerIdList) {
                    // A customer served by several staff members is fetched only once; its tags
                    // from every follow user are already gathered by getCustomer.
                    if (!customerMap.containsKey(customerId)) {
                        WxCropCustomer customer = getCustomer(accessToken, customerId, custTagMap);
                        if (StringUtils.isNotBlank(customer.getExternalUserId())) {
                            customer.setCropAppId(cropAppId);
                            customer.setUpdateNo(updateNo);
                            customerMap.put(customerId, customer);
                        }
                    }
                }
            }
        }
        // wxUserId is null here, so the messages carry no staff id.
        return saveCustomer(customerMap, custTagMap, null);
    }

    // 保存客户
    public List<WxCropCustomer> saveCustomer(Map<String, WxCropCustomer> customerMap,
                                             Map<String, List<CropCustomerFollowUserTagResponse>> custTagMap, String wxUserId) {
        Collection<WxCropCustomer> custCollection = customerMap.values();
        List<WxCropCustomer> customerList = new LinkedList<>(custCollection);
        // The list is never null, so this check only guards against an empty map.
        if (customerList != null && customerList.size() > 0) {
            Map<String, String> customerIdMap = new HashMap<>();
            //批量同步
            BatchExecutor.builder(customerList, 100).consume(list -> {
                List<String> customerIdList = list.stream().map(WxCropCustomer::getExternalUserId).collect(Collectors.toList());
                List<WxCropCustomer> customerListDb = mapper.selectAllByCustomerIdList(this.getAppId(), customerIdList);
                if (customerListDb != null && customerListDb.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    for (WxCropCustomer cust : customerListDb) {
                        map.put(cust.getExternalUserId(), cust.getId());
                    }
                    customerIdMap.putAll(map);
                }
                list.forEach(e -> {
                    String id = customerIdMap.get(e.getExternalUserId());
                    if (StringUtils.isBlank(id)) {
                        // After the insert, the entity's id is stored in the map and used below by
                        // the follow-user save and the message.
                        this.insert(e);
                        customerIdMap.put(e.getExternalUserId(), e.getId());
                    } else {
                        // Existing rows are updated with a fresh update time, isDeleted false and
                        // the current app id.
                        e.setId(id);
                        e.setUpdateTime(new Date());
                        e.setIsDeleted(false);
                        e.setAppId(this.getAppId());
                        this.updateSelective(e);
                    }
                    // Follow users are saved for every customer, whether it was inserted or
                    // updated.
                    wxCropCustomerFollowUserService.saveByCustomer(e.getId(), e.getCustFollowUserList());
                });
            });

            // 发送客户及其标签的消息
            for (WxCropCustomer customer : customerList) {
                List<CustomerTagMessage> messageTagList = new LinkedList<>();
                String wxCustomerId = customer.getExternalUserId();
                List<CropCustomerFollowUserTagResponse> tagList = custTagMap.get(wxCustomerId);
                if (tagList != null && tagList.size() > 0) {
                    for (CropCustomerFollowUserTagResponse t : tagList) {
                        CustomerTagMessage ctm = new CustomerTagMessage();
                        ctm.setGroupName(t.getGroupName());
                        ctm.setTagName(t.getTagName());
                        ctm.setWxTagId(t.getWxTagId());
                        messageTagList.add(ctm);
                    }
                }
                CustomerMessage message = new CustomerMessage();
                message.setCustomerId(customer.getId());
                message.setWxUserId(wxUserId);
                message.setAppId(this.getAppId());
                message.setTagList(messageTagList);
                wxCropCustomerSender.doSend(message);

                // 删除该客户的缓存数据
                simpleRedisTemplate.delete("add_customer_".concat(customer.getExternalUserId()));
            }
            return customerList;
        }
        // Returns the customers in the map, or an empty list when there were none.
        return customerList;
    }

    public WxCropCustomer selectByPhone(String phone, String appId, boolean fuzzySearch) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        // Fuzzy search uses a LIKE match on mobile; otherwise the match must be exact.
        if (fuzzySearch) {
            criteria.like("mobile", phone);
        } else {
            criteria.eq("mobile", phone);
        }
        // Results are ordered by creation time, so the oldest match is returned, or null when
        // nothing matches.
        criteria.orderBy("createTime ASC");
        List<WxCropCustomer> list = mapper.selectList(criteria);
        return Checker.listNotEmpty(list) ? list.get(0) : null;
    }
}
