/*
 * Syncs WeChat Work customer group chats and their members into local tables and answers queries
 * over them. refresh lists all group chats through WechatCronHelper, works through them 100 at a
 * time, preloads the WeChat-chat-id to row-id map for each batch and calls refreshByChatId per
 * chat; refreshByWxChatId does the same for one chat with the contact app's token. refreshByChatId
 * fetches the chat detail, names an unnamed chat from up to six members, inserts or updates the
 * chat row and replaces its member rows. The shared chatIdMap carries known row ids between these
 * calls, so a chat already saved is updated instead of inserted again.
 */
package com.cyvedex.wx.service.crop;

import com.alibaba.fastjson.JSON;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatResponse;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatUserResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChatUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.enums.GroupChatUserStatus;
import com.cyvedex.wx.model.StatsChatUserResponse;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerGroupChatMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;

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
public class WxCropCustomerGroupChatService extends BaseService<WxCropCustomerGroupChat> {
    private static final Logger log = LoggerFactory.getLogger(WxCropCustomerGroupChatService.class);

    @Autowired
    private WxCropCustomerGroupChatMapper mapper;

    @Autowired
    private WxCropCustomerGroupChatUserService wxCropCustomerGroupChatUserService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private WxCropUserService wxCropUserService;

    @Autowired
    private WxCropCustomerService wxCropCustomerService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    /**
     * This service injects itself; calls made through this field go through the Spring proxy
     * rather than being plain calls on this.
     */
    @Autowired
    private WxCropCustomerGroupChatService wxCropCustomerGroupChatService;

    @Override
    public CrudMapper<WxCropCustomerGroupChat> getMapper() {
        return mapper;
    }

    public List<WxCropCustomerGroupChat> page(Page page) {
        return mapper.page(page);
    }

    public WxCropCustomerGroupChat selectByChatId(String chatId) {
        return mapper.select(JpaCriteria.builder().eq("chatId", chatId));
    }

    public List<WxCropCustomerGroupChat> selectListByChatIdList(List<String> list) {
        return mapper.selectListByChatIdList(list);
    }

    /**
     * A non-blank name is wrapped in % on both sides for a LIKE match, so "ab" becomes "%ab%"; a
     * blank name is passed on unchanged.
     */
    public List<WxCropCustomerGroupChat> selectListOwner(String name, String appId) {
        if (StringUtil.isNotBlank(name)){
            name = new StringBuilder("%").append(name).append("%").toString();
        }
        return mapper.selectListOwner(name,appId);
    }

    /**
     * Keyed by WeChat chat id; if two rows share a chat id, the one read later wins. An app with
     * no chats gives an empty map.
     */
    public Map<String, WxCropCustomerGroupChat> selectMapGroupByChatId(String appId){
        List<WxCropCustomerGroupChat> list = mapper.selectList(JpaCriteria.builder().eq("appId", appId));
        Map<String, WxCropCustomerGroupChat> map = new HashMap<>();
        if(Checker.listNotEmpty(list)) {
            for(WxCropCustomerGroupChat e: list) {
                map.put(e.getChatId(), e);
            }
            return map;
        }
        return map;
    }

    public List<WxCropCustomerGroupChat> selectListByOwnerList(List<String> ownerList, String appId){
        return mapper.selectList(JpaCriteria.builder().eq("appId",appId).in("owner",ownerList.toArray()));
    }

    /**
     * Counts by cropAppId, and a null count from the mapper becomes 0.
     */
    public int getGroupChatQuantity(String cropAppId) {
        Integer result = mapper.selectCount(JpaCriteria.builder().eq("cropAppId", cropAppId));
        return Optional.ofNullable(result).orElse(0);
    }

    public StatsChatUserResponse statsChatCustomer(String chatId, String appId) {
        return mapper.statsChatCustomer(chatId, appId);
    }

    public List<WxCropUser> selectListOwnerByDeptId(String name,String deptId){
        return mapper.selectListOwnerByDeptId(name,deptId);
    }

    /**
     * Walks the department tree depth-first, marking each node as not a tree and attaching the
     * group owners found for that department and name, at one query per node. The raw List cast
     * lets the child list be passed back into the same method.
     */
    public void selectListOwnerToDept(List<? extends WxCropDeptResponse> treeList, String name) {
        if (treeList != null) {
            for (WxCropDeptResponse wxCropDept : treeList) {
                wxCropDept.setIsTree(false);
                wxCropDept.setUserList(mapper.selectListOwnerByDeptId(name, wxCropDept.getId()));
                if (wxCropDept.getChilds() != null) {
                    selectListOwnerToDept((List) wxCropDept.getChilds(), name);
                }
            }
        }
    }

    /**
     * Gets a token from the current app's contact CropApp. A stored chat has its row id seeded
     * into chatIdMap so refreshByChatId updates it; otherwise the chat is inserted. updateNo is
     * null on this path. The return value is reread afterwards, so it is null for a new chat that
     * WeChat reports with no members, because nothing is saved then.
     */
    public WxCropCustomerGroupChat refreshByWxChatId(String wxChatId) {
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        Map<String, String> chatIdMap = new HashMap<>();
        WxCropCustomerGroupChat groupChat = wxCropCustomerGroupChatService.selectByChatId(wxChatId);
        String chatId = null;
        if (groupChat != null) {
            chatId = groupChat.getId();
            chatIdMap.put(wxChatId, chatId);
        }
        wxCropCustomerGroupChatService.refreshByChatId(accessToken, chatId, wxChatId, cropApp.getCropId(), chatIdMap, null);
        return selectByChatId(wxChatId);
    }

    public List<WxCropCustomerGroupChat> refresh(String accessToken, String cropAppId){
        // One batch number per run, written onto every chat row saved by it.
        String updateNo = GuidGenerator.generate();
        List<WxCropCustomerGroupChat> groupChatList = new LinkedList<>();
        List<CropCustomerGroupChatResponse> respList = wechatCronHelper.listCustomerGroupChat(accessToken);
        log.error("GroupChat.List.JSON ->>> {}", JSON.toJSONString(respList));
        // No chats reported means an empty result and no database work.
        if(respList==null || respList.size()<=0){
            return groupChatList;
        }
        // The returned list holds only chat ids, not the rows that get saved.
        for (CropCustomerGroupChatResponse resp : respList) {
            WxCropCustomerGroupChat groupChat = new WxCropCustomerGroupChat();
            groupChat.setChatId(resp.getChatId());
            groupChatList.add(groupChat);
        }
        // 逐条刷新列表
        try{
            // Shared across all batches and filled both with ids found in the database and with
            // ids of chats inserted during the run.
            Map<String, String> chatIdMap = new HashMap<>();
            BatchExecutor.builder(groupChatList,100)
                    .consume(list ->{
                        // 取出同列表chatIdList
                        List<String> chatIdList = list.stream().map(WxCropCustomerGroupChat::getChatId).collect(Collectors.toList());
                        log.error("chatIdList");
                        // 列表中在数据库已经存在的群聊
                        List<WxCropCustomerGroupChat> chatListDb = selectListByChatIdList(chatIdList);
                        if(chatListDb != null && chatListDb.size()>0){
                            // Collectors.toMap throws IllegalStateException if two stored rows
                            // share a chat id.
                            Map<String, String> chatIdMapDb = chatListDb.stream().collect(Collectors.toMap(WxCropCustomerGroupChat::getChatId, GenericDomain::getId));
                            chatIdMap.putAll(chatIdMapDb);
                        }
                        list.forEach(e->{
                            refreshByChatId(accessToken, e.getId(), e.getChatId(), cropAppId, chatIdMap,updateNo);
                        });
                    });
        } catch (Exception e) {
            // Any exception, including one from a single chat's refresh, is printed and not
            // rethrown, so the method still returns the id list.
            e.printStackTrace();
        }
        return groupChatList;
    }

    public void refreshByChatId(String accessToken, String chatId, String wxGroupChatId, String cropAppId, Map<String,String> chatIdMap, String updateNo){
        // Refreshes one chat from its WeChat detail. A chat reported with no members returns
        // before anything is saved, leaving its stored rows as they were. chatIdMap decides insert
        // or update and gains the row id after an insert.
        log.error("进入了 refreshByChatId");
        CropCustomerGroupChatResponse resp = wechatCronHelper.getCustomerGroupChat(accessToken, wxGroupChatId);
        List<CropCustomerGroupChatUserResponse> userRespList = resp.getChatUserList();
        if(userRespList==null || userRespList.size()<=0){
            return;
        }
        log.error("GroupChat.JSON ->>> {}", JSON.toJSONString(resp));
        List<String> userIdList = new LinkedList<>();
        List<String> custIdList = new LinkedList<>();

        // 群聊用户
        List<WxCropCustomerGroupChatUser> chatUserList = new LinkedList<>();
        for (CropCustomerGroupChatUserResponse userResp : userRespList) {
            WxCropCustomerGroupChatUser chatUser = new WxCropCustomerGroupChatUser();
            BeanUtils.copyProperties(userResp, chatUser);
            chatUser.setId(GuidGenerator.generate());
            // Every member fetched is stored with status IN.
            chatUser.setStatus(GroupChatUserStatus.IN.value()); // 默认存量在群
            chatUserList.add(chatUser);
            // 收集前6个用户id，以备该群聊没有名字时，用于群聊命名
            if(userIdList.size()+custIdList.size()<6){
                int type = chatUser.getType();// 1-表示该成员是内部成员；2-表示该成员是外部成员
                if(type==1){
                    userIdList.add(chatUser.getUserId());
                } else if(type==2){
                    custIdList.add(chatUser.getUserId());
                }
            }
        }

        // 群聊
        WxCropCustomerGroupChat groupChat = new WxCropCustomerGroupChat();
        // Copies matching properties from the response first; the setters below then fill or
        // override the fields that differ.
        BeanUtils.copyProperties(resp, groupChat);
        groupChat.setUpdateNo(updateNo);
        groupChat.setCropAppId(cropAppId);
        groupChat.setQuantity(userRespList.size());
        groupChat.setCreateAt(resp.getCreateTime());
        groupChat.setName(resp.getName());
        // An unnamed chat gets customer names first, up to six, looked up under the current appId,
        // then staff names looked up under cropAppId to fill up to six, joined with 、. Example: 2
        // customers found and 3 staff found give a five-name title.
        if(StringUtils.isBlank(groupChat.getName())){
            List<String> nameList = new LinkedList<>();
            if(custIdList.size()>0){
                List<WxCropCustomer> customerListDb = wxCropCustomerService.selectListByCustomerIdList(getAppId(), custIdList);
                if(customerListDb != null && customerListDb.size()>0){
                    List<String> customerNameList = customerListDb.stream().limit(6).map(WxCropCustomer::getName).collect(Collectors.toList());
                    nameList.addAll(customerNameList);
                }
            }
            // 如果名字不够6个，则找用户来补充
            if(nameList.size()<6 && userIdList.size()>0){
                List<WxCropUser> userListDb = wxCropUserService.selectListByUserIdList(cropAppId, userIdList);
                if(userListDb != null && userListDb.size()>0){
                    // Takes only as many staff names as still fit: with 4 customer names, 6-4 = 2.
                    List<String> userNameList = userListDb.stream().limit(6-nameList.size()).map(WxCropUser::getName).collect(Collectors.toList());
                    nameList.addAll(userNameList);
                }
            }
            // If no names are found the chat name stays blank.
            if(nameList.size()>0){
                String name = StringUtils.join(nameList, "、");
                groupChat.setName(name);
            }
        }
        // 保存到群聊列表
        Date now = new Date();
        // A known row id means update with a new updateTime and the current appId; otherwise
        // insert, and the id read from the row afterwards is recorded so a later call for the same
        // chat updates it.
        String id = chatIdMap.get(wxGroupChatId);
        if(StringUtils.isBlank(id)){
            insert(groupChat);
            chatIdMap.put(wxGroupChatId, groupChat.getId());
        } else {
            groupChat.setId(id);
            groupChat.setUpdateTime(now);
            groupChat.setAppId(getAppId());
            updateSelective(groupChat);
        }
        // 直接删除群聊成员，再插入最新的
        wxCropCustomerGroupChatUserService.deleteByChatId(wxGroupChatId);
        wxCropCustomerGroupChatUserService.insertBatch(chatUserList);
    }

}
