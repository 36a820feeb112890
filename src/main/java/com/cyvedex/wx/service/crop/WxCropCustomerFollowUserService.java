/*
 * Keeps the table of WeChat Work users who follow each customer in step with the latest list, and
 * offers lookups, deletes and last-follow-time updates over it. saveByCustomer is the sync path:
 * it loads the stored rows for one customer keyed by userId, inserts incoming users not found
 * there, updates those found, and deletes the stored rows left unmatched. Most reads build a
 * JpaCriteria for mapper, and several of them drop rows with isDeleted set. customerMapper serves
 * only to turn an external user id into a customer. Last-follow time is set either to now or,
 * asynchronously, from a map keyed by "wxUserId,customerId".
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.mobile.interfaces.HasCustomerId;
import com.cyvedex.wx.model.WxCropCustomerFollowUserResponse;
import com.cyvedex.wx.model.crop.CustomerUserResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerFollowUserMapper;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 	企业微信客户跟进属性中的用户
 */
@Service
public class WxCropCustomerFollowUserService extends BaseService<WxCropCustomerFollowUser> {
    /**
     * Used only by deleteByExternalUserId, to find the customer row for an external user within
     * the current app.
     */
    @Autowired
    private WxCropCustomerMapper customerMapper;

    @Autowired
    private WxCropCustomerFollowUserMapper mapper;

    /**
     * Hands mapper to BaseService so the inherited insert and updateSelective used below act on
     * follow-user rows.
     */
    @Override
    public CrudMapper<WxCropCustomerFollowUser> getMapper() {
        return mapper;
    }

    /**
     * Runs in one transaction, so the inserts, updates and final delete commit or roll back
     * together. custFollowUserList must not be null; an empty list updates nothing and leaves
     * every stored row in userIdMap, so all of that customer's rows get deleted.
     */
    @Transactional
    public void saveByCustomer(String customerId, List<WxCropCustomerFollowUser> custFollowUserList){
        // 表中的数据
        List<WxCropCustomerFollowUser> followUserListDb = mapper.selectList(JpaCriteria.builder().eq("customerId", customerId));
        // Maps userId to stored row id. Keys are removed as they are matched, so whatever is left
        // at the end is a stored row missing from the incoming list. If two stored rows share a
        // userId, only the id read last is kept.
        Map<String, String> userIdMap = new HashMap<>();
        if(followUserListDb != null && followUserListDb.size()>0){
            for (WxCropCustomerFollowUser followUser : followUserListDb) {
                userIdMap.put(followUser.getUserId(), followUser.getId());
            }
        }
        // 逐条判断存在
        custFollowUserList.forEach(e->{
            String userId = e.getUserId();
            // A userId given twice in the input takes two paths: if stored, the first copy updates
            // and removes the key, so the second copy is inserted; if not stored, both copies are
            // inserted.
            if(!userIdMap.containsKey(userId)){
                //不存在，直接新增
                e.setCustomerId(customerId);
                e.setLastFollowTime(new Date());
                e.setStatus("normal");
                insert(e);
            } else {
                // 存在，更新
                e.setId(userIdMap.get(userId));
                e.setUpdateTime(new Date());
                e.setIsDeleted(false);
                e.setAppId(getAppId());
                updateSelective(e);
                userIdMap.remove(userId);
            }
        });
        // 微信客户中没有，但数据表里有的，则一并删除
        if(userIdMap.size()>0){
            List<String> idList = new LinkedList<>(userIdMap.values());
            mapper.delete(JpaCriteria.builder().in("id", idList.toArray()));
        }
    }

    public int deleteByCustomerId(String customerId){
        return mapper.delete(JpaCriteria.builder().eq("customerId", customerId));
    }

    /**
     * Finds the customer by current appId and external user id, then deletes only that user's
     * follow row for that customer and returns the customer id. A matching customer must exist,
     * since its id is read directly.
     */
    public String deleteByExternalUserId(String externalUserId, String userId){
        WxCropCustomer wxCropCustomer = customerMapper.select(JpaCriteria.builder()
                .eq("appId", getAppId()).eq("externalUserId", externalUserId));
        mapper.delete((JpaCriteria.builder().eq("appId", getAppId()).eq("customerId", wxCropCustomer.getId()).eq("userId",userId)));
        return wxCropCustomer.getId();
    }

    public WxCropCustomerFollowUser selectByCustIdAndWxUserId(String customerId, String wxUserId){
        JpaCriteria criteria = JpaCriteria.builder().eq("customerId", customerId)
                .eq("userId", wxUserId).eq("isDeleted",false);
        return mapper.select(criteria);
    }

    public List<WxCropCustomerFollowUser> selectListByCustomerId(String customerId){
        return mapper.selectList(JpaCriteria.builder().eq("customerId", customerId).eq("isDeleted",false));
    }

    /**
     * Like the single-customer read, this leaves out rows with isDeleted set.
     */
    public List<WxCropCustomerFollowUser> selectListByCustIdList(List<String> customerIdList){
        JpaCriteria criteria = JpaCriteria.builder().in("customerId", customerIdList.toArray()).eq("isDeleted",false);
        return mapper.selectList(criteria);
    }

    /**
     * This overload runs a custom mapper query and returns user rows, not follow rows.
     */
    public List<WxCropUser> selectListByCustomerId(String customerId, String appId){
        return mapper.selectListByCustomerId(customerId,appId);
    }

    public List<WxCropCustomerFollowUserResponse> selectListByCustomerIdList(List<String> customerIdList, String appId){
        return mapper.selectListByCustomerIdList(customerIdList,appId);
    }

    public List<WxCropCustomer> selectListCustomerByMobile(@Param("mobile") String mobile,@Param("appId") String appId){
        return mapper.selectListCustomerByMobile(mobile,appId);
    }

    /**
     * customerId and appId are written into the caller's Page map, which the mapper query reads as
     * its parameters.
     */
    public List<CustomerUserResponse> selectUserPageWhoAddedCustomer(String customerId,String appId, Page page) {
        page.put("customerId", customerId);
        page.put("appId",appId);
        return mapper.selectUserListWhoAddedCustomer(page);
    }

    /**
     * Builds customerId to remark text. Each remark has its commas stripped, repeats fold into a
     * set, blanks are skipped, and the rest are appended with a comma after each before
     * StringUtil.deleteLastCharAndToString turns the buffer into the value. Example: rows
     * (c1,"vip"), (c1,"a,b"), (c1,"vip") fill the buffer with "vip,ab," or "ab,vip,", since
     * HashSet order is not fixed.
     */
    public Map<String, String> selectRemarkByCustomerIdList(List<? extends HasCustomerId> customerIdList) {
       List<Bootmap> list = mapper.selectRemarkByCustomerIdList(customerIdList);
       Map<String, Set<String>> map = new HashMap<>();
       if(Checker.listNotEmpty(list)) {
           for(Bootmap e: list) {
               String customerId = e.getString("customerId");
               String remark = e.getString("remark");
               // Commas are removed from each remark because commas separate remarks in the joined
               // result.
               remark = StringUtil.replace(remark, ",", "");
               Set<String> remarkSet = map.get(customerId);
               if(remarkSet == null) {
                   remarkSet = new HashSet<>();
               }
               remarkSet.add(remark);
               // Putting the set back is what stores a newly created set; for an existing set it
               // is a no-op.
               map.put(customerId, remarkSet);
           }
       }
       Map<String, String> response = new HashMap<>();
        for(Map.Entry<String, Set<String>> entry: map.entrySet()) {
            String customerId = entry.getKey();
            Set<String> remarkSet = entry.getValue();
            StringBuffer remarkBuffer = new StringBuffer();
            for(String remark: remarkSet) {
                // A customer whose remarks are all blank still gets an entry, built from an empty
                // buffer.
                if(StringUtil.isNotBlank(remark)){
                    remarkBuffer.append(remark).append(",");
                }
            }
            response.put(customerId, StringUtil.deleteLastCharAndToString(remarkBuffer));
        }
        return response;
    }

    /**
     * 单独更新最后跟进时间
     */
    public void updateLastFollowTime(String customerId, String wxUserId){
        // With a blank wxUserId only customerId filters the update, so every follow row of that
        // customer gets the current time; otherwise only that user's row does.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("customerId",customerId);
        if (StringUtil.isNotBlank(wxUserId)){
            criteria.eq("userId",wxUserId);
        }
        criteria.set("lastFollowTime",new Date());
        mapper.updateSelective(criteria);
    }

    /**
     * 异步更新最后跟进时间
     */
    @Async
    public void updateLastFollowTimeByConversationAsync(Map<String, Date> userLastSendTimeMap){
        // 遍历userLastSendTimeMap里的每个数据，键的格式为"wxUserId,customerId"
        for (Map.Entry<String, Date> entry : userLastSendTimeMap.entrySet()) {
            // @Async runs this on Spring's executor when called through the bean proxy, so the
            // caller does not wait. Each key must hold a comma: the text before the first comma is
            // the user id, and the text between the first and any second comma is the customer id.
            // Example: key "u1,c9" with date D sets lastFollowTime to D on the row for customer c9
            // and user u1.
            String wxUserId = entry.getKey().split(",")[0];
            String customerId = entry.getKey().split(",")[1];
            Date lastFollowTime = entry.getValue();
            JpaCriteria criteria = JpaCriteria.builder();
            criteria.eq("customerId",customerId);
            criteria.eq("userId",wxUserId);
            criteria.set("lastFollowTime",lastFollowTime);
            mapper.updateSelective(criteria);
        }
    }

}
