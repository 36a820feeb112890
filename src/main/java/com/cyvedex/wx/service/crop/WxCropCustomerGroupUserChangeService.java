/*
 * Reconciles a group chat's stored member list with the live member list fetched from WeChat Work
 * when a membership-change callback arrives. It records an OUT change for each stored member
 * missing from the live list and an IN change for each live member missing from storage. It looks
 * up the group, resolves the app and an access token, fetches the live chat, loads the stored
 * members, and then compares the two lists in both directions. Joiners of type 2 are handed to the
 * join-group hooks. A change record is inserted only when no record with the same user and action
 * exists for that chat on the same day. A second method adds up today's IN and OUT counts per
 * chat.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatResponse;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatUserResponse;
import com.cyvedex.wx.component.CustomerJoinGroupHook;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChatUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupUserChange;
import com.cyvedex.wx.enums.GroupChatUserStatus;
import com.cyvedex.wx.model.CropCustomerGroupTodayUserChange;
import com.cyvedex.wx.model.crop.CustomerGroupChatUserResponse;
import com.cyvedex.wx.model.interfaces.HasChatId;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupUserChangeMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropCustomerGroupUserChangeService extends CrudService<WxCropCustomerGroupUserChange>{
    
    /**
     * Returned by getMapper, so the inherited selectList, insert and updateSelective calls below
     * all go through this mapper.
     */
    @Autowired
    private WxCropCustomerGroupUserChangeMapper mapper;
    @Override 
    public CrudMapper<WxCropCustomerGroupUserChange> getMapper() {
        return mapper;
    }
    
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WxCropCustomerGroupChatService customerGroupChatService;
    @Autowired
    private WxCropCustomerGroupChatUserService customerGroupChatUserService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    
    private static Logger logger = LoggerFactory.getLogger(WxCropCustomerGroupUserChangeService.class);
    
    /**
     * 收到群成员变动的回调请求，会保存起来
     * 同时返回变动的用户列表
     */
    public List<WxCropCustomerGroupUserChange> saveUserChangeWhenGroupChange(String chatId) {
    	
    	logger.error("处理群成员变动");
        // Returns null, not an empty list, when the chat is not stored locally or the live fetch
        // fails, so callers must tell null apart from "no changes".
        WxCropCustomerGroupChat group = customerGroupChatService.selectByChatId(chatId);
        if(group == null) {
        	logger.error("chatid={}的群不存在", chatId);
        	return null;
        }
        CropApp cropApp = cropAppService.selectContact(group.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        CropCustomerGroupChatResponse groupChatResponse = wechatCronHelper.getCustomerGroupChat(accessToken, chatId);
        logger.error("{}", groupChatResponse);
        // The day is read once so every record and the same-day duplicate query use one date
        // string.
        String day = DateUtil.getToday();
        // A blank chat id in the response counts as a failed fetch; nothing is recorded and no
        // stored status changes.
        if(StringUtil.isBlank(groupChatResponse.getChatId())) {
            logger.error("从企业微信获取chatid={}的群失败", chatId);
            return null;
        }
        // One page of up to 9999 stored members is loaded, without a count query.
        Page page = new Page();
        page.setCount(false);
        page.setPageSize(9999);
        // This appId goes to the member query and the hooks, while the records below are
        // initialised with group.getAppId().
        String appId = cropApp.getAppId();
        List<CustomerGroupChatUserResponse> userList = customerGroupChatUserService.pageCustomer(chatId, appId, page);
        List<CropCustomerGroupChatUserResponse> wxuserList = groupChatResponse.getChatUserList();
        // The live member count at callback time is stamped on every record; with three members
        // online, each record gets 3.
        int groupUserQuantity = wxuserList.size();
        
        // 判断哪些是退群的成员
        List<WxCropCustomerGroupUserChange> groupUserChangeList = new ArrayList<>();
        // OUT detection compares each stored member against every live member. With stored [a,b,c]
        // and live [b,c,d], only a is OUT.
        for(CustomerGroupChatUserResponse customerGroupChatUserResponse: userList) {
            String wxUserId = customerGroupChatUserResponse.getWxUserId();
            logger.error("判断{}是否退群,userid:{}", customerGroupChatUserResponse.getUserName(), wxUserId);
            // Stored rows with a blank wxUserId are skipped and never marked OUT.
            if(StringUtil.isBlank(wxUserId)) {
                continue;
            }
            boolean outOfGroup = true;
            for(CropCustomerGroupChatUserResponse cropCustomerGroupChatUserResponse: wxuserList) {
                if(StringUtil.equals(wxUserId, cropCustomerGroupChatUserResponse.getUserId())) {
                    outOfGroup = false;
                    break;
                }
            }
            if(outOfGroup) {
                // 保存
                WxCropCustomerGroupUserChange userChange = new WxCropCustomerGroupUserChange();
                BaseDomainUtil.initBaseDomain(userChange, group.getAppId());
                userChange.setAction(GroupChatUserStatus.OUT.value());
                userChange.setChatId(chatId);
                userChange.setDay(day);
                userChange.setWxUserId(wxUserId);
                userChange.setUserType(customerGroupChatUserResponse.getType());
                userChange.setGroupUserQuantity(groupUserQuantity);
                groupUserChangeList.add(userChange);
                // 更新状态
                WxCropCustomerGroupChatUser param = new WxCropCustomerGroupChatUser();
                param.setStatus(GroupChatUserStatus.OUT.value());
                param.setId(customerGroupChatUserResponse.getId());
                customerGroupChatUserService.updateSelective(param);
            }
        }
        
        // 判断哪些是进群的成员：企业微信群成员中不在数据库里的，即为新加入群的成员
        List<String> joinGroupUnionIdList = new ArrayList<>();
        List<String> joinGroupWxUserIdList = new ArrayList<>();
        // IN detection is the mirror check; with the example above, d is IN. Only a change record
        // is created here, with no stored member row.
        for (CropCustomerGroupChatUserResponse cropCustomerGroupChatUserResponse : wxuserList) {
            String wxuserId = cropCustomerGroupChatUserResponse.getUserId();
            logger.error("判断是否加群,userid:{}", wxuserId);
            boolean joinGroup = true;
            for(CustomerGroupChatUserResponse customerGroupChatUserResponse: userList) {
                if(StringUtil.equals(wxuserId, customerGroupChatUserResponse.getWxUserId())) {
                    joinGroup = false;
                    break;
                }
            }
            if(joinGroup) {
                // 保存
                WxCropCustomerGroupUserChange userChange = new WxCropCustomerGroupUserChange();
                BaseDomainUtil.initBaseDomain(userChange, group.getAppId());
                userChange.setAction(GroupChatUserStatus.IN.value());
                userChange.setChatId(chatId);
                userChange.setDay(day);
                userChange.setWxUserId(wxuserId);
                userChange.setUserType(cropCustomerGroupChatUserResponse.getType());
                userChange.setGroupUserQuantity(groupUserQuantity);
                userChange.setJoinTime(cropCustomerGroupChatUserResponse.getJoinTime());
                
                String unionId = cropCustomerGroupChatUserResponse.getUnionId();
                groupUserChangeList.add(userChange);
                // Only members of type 2 feed the hook lists, and both lists are appended together
                // so the same index refers to the same member.
                if(IntegerUtil.equals(cropCustomerGroupChatUserResponse.getType(), 2)) {
                    joinGroupUnionIdList.add(unionId);
                    joinGroupWxUserIdList.add(wxuserId);
                }
            }
        }
        // 执行入群的hook
        if(Checker.listNotEmpty(joinGroupUnionIdList) && Checker.listNotEmpty(joinGroupWxUserIdList)) {
            // Each hook the dispatcher collects receives the two lists, the chat id and the app's
            // appId.
            InterfaceDispatcher.builder().collect(CustomerJoinGroupHook.class).forEach(e -> {
                e.joinWithUnionId(joinGroupUnionIdList, joinGroupWxUserIdList, chatId, appId);
            });
        }
        if(Checker.listNotEmpty(groupUserChangeList)) {
            // 判断当前群的当前人是否已经存在离开或者加入人群的记录
            // 如果已经存在，则舍弃本次保存请求
            List<WxCropCustomerGroupUserChange> list = selectList(JpaCriteria.builder().eq("chatId", chatId).eq("day", day));
            Map<String, WxCropCustomerGroupUserChange> map = new HashMap<>();
            if(Checker.listNotEmpty(list)) {
                for(WxCropCustomerGroupUserChange t: list) {
                    String wxUserId = t.getWxUserId();
                    String action = t.getAction();
                    // Only whether the key is present matters, so existing rows with the same key
                    // simply overwrite each other.
                    map.put(wxUserId + action, t);
                }
            }
            
            int groupUserChangeQuantity = 0;
            for(WxCropCustomerGroupUserChange t: groupUserChangeList) {
                String key = t.getWxUserId() + t.getAction();
                if(!map.containsKey(key)) {
                    insert(t);
                    groupUserChangeQuantity ++;
                }
            }
            // This count covers only the inserted records.
            logger.error("保存了群员变动记录{}条", groupUserChangeQuantity);
            // Returns every detected change, including those skipped as duplicates.
            return groupUserChangeList;
        } else {
            return groupUserChangeList;
        }
    }
    
    /**
     * 统计今日变动
     * @return 返回集合
     */
    public Map<String, CropCustomerGroupTodayUserChange> sumTodayGroupUserChange(List<? extends HasChatId> chatIdList) {
        // The mapper is expected to return aggregated rows of chatId, action and quantity; a
        // missing quantity counts as 0.
        String today = DateUtil.getToday();
        Map<String, CropCustomerGroupTodayUserChange> map = new HashMap<>();
        List<Bootmap> list = mapper.sumTodayGroupUserChange(chatIdList, today);
        if(Checker.listNotEmpty(list)) {
            for(Bootmap bootmap: list) {
                String chatId = bootmap.getString("chatId");
                String action = bootmap.getString("action");
                int quantity = bootmap.getInteger("quantity", 0);
                
                // Rows for the same chat merge into one entry. For example, rows (c1, IN, 3) and
                // (c1, OUT, 1) give c1 in=3 and out=1.
                CropCustomerGroupTodayUserChange change = map.get(chatId);
                if(change == null) {
                    change = new CropCustomerGroupTodayUserChange();
                }
                
                // A field stays null when the chat has no row for that action. A row with any
                // other action still adds an entry, with no counts set.
                if(StringUtil.equals(action, GroupChatUserStatus.IN.value())) {
                    Integer in = change.getIn();
                    in = in == null ? 0 : in;
                    change.setIn(in + quantity);
                } else if(StringUtil.equals(action, GroupChatUserStatus.OUT.value())) {
                    Integer out = change.getOut();
                    out = out == null ? 0 : out;
                    change.setOut(out + quantity);
                }
                map.put(chatId, change);
            }
            // Chats with no rows today are absent from the map, and the map is empty when there
            // are no rows at all.
            return map;
        }
        return map;
    }
}
