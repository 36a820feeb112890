/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.qy.model.QyUser;
import com.cyvedex.qy.model.QyUserBehavior;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wechat.model.cron.CropCorporateTagGroupResponse;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatResponse;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatUserResponse;
import com.cyvedex.wechat.model.cron.CropCustomerResponse;
import com.cyvedex.wechat.model.cron.CropCustomerTagEditRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagResponse;
import com.cyvedex.wechat.model.cron.CropTagResponse;
import com.cyvedex.wechat.model.cron.CropTransferChatRequest;
import com.cyvedex.wechat.model.cron.CropTransferCustomerRequest;
import com.cyvedex.wechat.model.cron.CropUserDeptResponse;
import com.cyvedex.wechat.model.cron.CropUserExternalAttrResponse;
import com.cyvedex.wechat.model.cron.CropUserResponse;
import com.cyvedex.wechat.model.cron.CropUserTagResponse;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.wechat.util.WechatUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * WeCom customer-contact operations: members, customers, group chats, tags, hand-overs, media
 * and statistics. Tokens are corp access tokens.
 */
@Component
public class WechatCronHelper {

    /** One member's statistics for one day (yyyy-MM-dd). */
    public static QyUserBehavior getUserBehaviorData(String accessToken, String wxUserId, String day) {
        return behavior(accessToken, "userid", Collections.singletonList(wxUserId), day);
    }

    /** The departments' statistics for one day; a department the app cannot see fails. */
    public static QyUserBehavior getDeptBehaviorData(String accessToken, List<Long> wxDeptIdList, String day) {
        return behavior(accessToken, "partyid", wxDeptIdList, day);
    }

    private static QyUserBehavior behavior(String accessToken, String key, List<?> ids, String day) {
        long time = LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JSONObject body = new JSONObject().fluentPut(key, ids).fluentPut("start_time", time).fluentPut("end_time", time);
        JSONObject data = post("/cgi-bin/externalcontact/get_user_behavior_data", accessToken, body).getJSONArray("behavior_data").getJSONObject(0);
        QyUserBehavior behavior = new QyUserBehavior();
        behavior.setConversationQuantity(data.getInteger("chat_cnt"));
        behavior.setMessageQuantity(data.getInteger("message_cnt"));
        behavior.setAvgFirstReplySpeed(data.getInteger("avg_reply_time"));
        behavior.setReplyPercentage(data.getDouble("reply_percentage"));
        return behavior;
    }

    /**
     * Uploads a local file, its path (e.g. "/upload/x.png") inside the file server's folder, as the
     * framework's FileUtil keeps it; the media id is blank when it fails.
     */
    public UploadTemporaryMediaResponse uploadTemporaryMedia(String accessToken, String type, String fileName, String localFilePath) {
        UploadTemporaryMediaResponse response = new UploadTemporaryMediaResponse();
        byte[] content;
        try {
            content = Files.readAllBytes(Paths.get(SpringUtil.getContext().getEnvironment().getProperty("file-server.dir"), localFilePath));
        } catch (IOException e) {
            return response;
        }
        JSONObject json = WechatUtil.upload(WechatUtil.qy("/cgi-bin/media/upload", "access_token", accessToken, "type", type), fileName, content);
        response.setType(json.getString("type"));
        response.setMediaId(json.getString("media_id"));
        response.setCreatedAt(json.getLong("created_at"));
        return response;
    }

    /** A member, or null when WeCom does not give it. */
    public CropUserResponse getUser(String accessToken, String wxUserId) {
        JSONObject json = WechatUtil.get(WechatUtil.qy("/cgi-bin/user/get", "access_token", accessToken, "userid", wxUserId));
        if (WechatUtil.isFail(json)) {
            return null;
        }
        QyUser user = json.toJavaObject(QyUser.class);
        CropUserResponse response = new CropUserResponse();
        BeanUtils.copyProperties(user, response);
        List<CropUserDeptResponse> depts = new ArrayList<>();
        for (int i = 0; user.getDepartment() != null && i < user.getDepartment().size(); i++) {
            CropUserDeptResponse dept = new CropUserDeptResponse();
            dept.setDeptId(user.getDepartment().get(i));
            dept.setUserId(user.getUserId());
            dept.setOrder(user.getOrder() != null && i < user.getOrder().size() ? user.getOrder().get(i) : null);
            dept.setIsLeader(user.getIsLeaderInDept() != null && i < user.getIsLeaderInDept().size() && user.getIsLeaderInDept().get(i) > 0);
            depts.add(dept);
        }
        response.setUserDeptList(depts);
        List<CropUserExternalAttrResponse> attrs = new ArrayList<>();
        if (user.getExternalProfile() != null && user.getExternalProfile().getExternalAttr() != null) {
            for (QyUser.ExternalProfile.ExternalAttr externalAttr : user.getExternalProfile().getExternalAttr()) {
                CropUserExternalAttrResponse attr = new CropUserExternalAttrResponse();
                attr.setType(externalAttr.getType());
                attr.setName(externalAttr.getName());
                attr.setWxUserId(user.getUserId());
                if (externalAttr.getText() != null) {
                    attr.setTextValue(externalAttr.getText().getValue());
                }
                if (externalAttr.getWeb() != null) {
                    attr.setWebUrl(externalAttr.getWeb().getUrl());
                    attr.setWebTitle(externalAttr.getWeb().getTitle());
                }
                if (externalAttr.getMiniProgram() != null) {
                    attr.setProgramAppId(externalAttr.getMiniProgram().getAppid());
                    attr.setProgramPagePath(externalAttr.getMiniProgram().getPagePath());
                    attr.setProgramTitle(externalAttr.getMiniProgram().getTitle());
                }
                attrs.add(attr);
            }
        }
        response.setUserAttrList(attrs);
        return response;
    }

    /** external_userids of a member's customers; empty when the member has none (84061). */
    public List<String> listCustomer(String accessToken, String wxUserId) {
        JSONObject json = WechatUtil.get(WechatUtil.qy("/cgi-bin/externalcontact/list", "access_token", accessToken, "userid", wxUserId));
        if (json.getIntValue("errcode") == 84061) {
            return new ArrayList<>();
        }
        return WechatUtil.check(json).getJSONArray("external_userid").toJavaList(String.class);
    }

    /** A customer with its follow users; an empty one (no externalUserId) when WeCom does not give it. */
    public CropCustomerResponse getCustomer(String accessToken, String externalUserId) {
        CropCustomerResponse response = new CropCustomerResponse();
        JSONObject json = WechatUtil.get(WechatUtil.qy("/cgi-bin/externalcontact/get", "access_token", accessToken, "external_userid", externalUserId));
        if (WechatUtil.isFail(json)) {
            return response;
        }
        JSONObject contact = json.getJSONObject("external_contact");
        response.setExternalUserId(contact.getString("external_userid"));
        response.setName(contact.getString("name"));
        response.setAvatar(contact.getString("avatar"));
        response.setType(contact.getInteger("type"));
        response.setGender(contact.getInteger("gender"));
        response.setUnionId(contact.getString("unionid"));
        response.setPosition(contact.getString("position"));
        response.setCorpName(contact.getString("corp_name"));
        response.setCorpFullName(contact.getString("corp_full_name"));
        List<CropCustomerResponse.FollowUser> followUsers = new ArrayList<>();
        JSONArray array = json.getJSONArray("follow_user");
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject follow = array.getJSONObject(i);
            CropCustomerResponse.FollowUser followUser = new CropCustomerResponse.FollowUser();
            followUser.setUserId(follow.getString("userid"));
            followUser.setRemark(follow.getString("remark"));
            followUser.setDescription(follow.getString("description"));
            followUser.setCreateTime(follow.getLong("createtime"));
            followUser.setCorpName(follow.getString("remark_corp_name"));
            followUser.setAddWay(follow.getInteger("add_way"));
            followUser.setMobile(follow.containsKey("remark_mobiles") ? follow.getJSONArray("remark_mobiles").toJavaList(String.class) : null);
            List<CropCustomerResponse.FollowUser.Tag> tags = new ArrayList<>();
            JSONArray tagArray = follow.getJSONArray("tags");
            for (int j = 0; tagArray != null && j < tagArray.size(); j++) {
                JSONObject tagJson = tagArray.getJSONObject(j);
                CropCustomerResponse.FollowUser.Tag tag = new CropCustomerResponse.FollowUser.Tag();
                tag.setGroupName(tagJson.getString("group_name"));
                tag.setTagName(tagJson.getString("tag_name"));
                tag.setTagId(tagJson.getString("tag_id"));
                tag.setType(tagJson.getIntValue("type"));
                tags.add(tag);
            }
            followUser.setTags(tags);
            followUsers.add(followUser);
        }
        response.setFollowUsers(followUsers);
        return response;
    }

    /** All customer group chats; only the chat ids are filled. */
    public List<CropCustomerGroupChatResponse> listCustomerGroupChat(String accessToken) {
        List<CropCustomerGroupChatResponse> chats = new ArrayList<>();
        String cursor = "";
        do {
            JSONObject body = new JSONObject().fluentPut("status_filter", 0).fluentPut("limit", 1000).fluentPut("cursor", cursor);
            JSONObject json = post("/cgi-bin/externalcontact/groupchat/list", accessToken, body);
            JSONArray list = json.getJSONArray("group_chat_list");
            for (int i = 0; i < list.size(); i++) {
                CropCustomerGroupChatResponse chat = new CropCustomerGroupChatResponse();
                chat.setChatId(list.getJSONObject(i).getString("chat_id"));
                chats.add(chat);
            }
            cursor = json.getString("next_cursor");
        } while (cursor != null && !cursor.isEmpty());
        return chats;
    }

    /** A group chat with its members; an empty one (no chatId) when WeCom does not give it. */
    public CropCustomerGroupChatResponse getCustomerGroupChat(String accessToken, String chatId) {
        CropCustomerGroupChatResponse chat = new CropCustomerGroupChatResponse();
        JSONObject json = WechatUtil.post(WechatUtil.qy("/cgi-bin/externalcontact/groupchat/get", "access_token", accessToken),
                new JSONObject().fluentPut("chat_id", chatId));
        if (WechatUtil.isFail(json)) {
            return chat;
        }
        JSONObject groupChat = json.getJSONObject("group_chat");
        chat.setChatId(groupChat.getString("chat_id"));
        chat.setName(groupChat.getString("name"));
        chat.setOwner(groupChat.getString("owner"));
        chat.setNotice(groupChat.getString("notice"));
        chat.setCreateTime(groupChat.getLong("create_time"));
        List<CropCustomerGroupChatUserResponse> users = new ArrayList<>();
        JSONArray members = groupChat.getJSONArray("member_list");
        for (int i = 0; members != null && i < members.size(); i++) {
            JSONObject member = members.getJSONObject(i);
            CropCustomerGroupChatUserResponse user = new CropCustomerGroupChatUserResponse();
            user.setGroupChatId(chat.getChatId());
            user.setUserId(member.getString("userid"));
            user.setType(member.getInteger("type"));
            user.setJoinTime(member.getLong("join_time"));
            user.setJoinScene(member.getInteger("join_scene"));
            user.setUnionId(member.getString("unionid"));
            users.add(user);
        }
        chat.setChatUserList(users);
        return chat;
    }

    /** The member (address book) tags. */
    public List<CropTagResponse> listTag(String accessToken) {
        JSONArray list = WechatUtil.check(WechatUtil.get(WechatUtil.qy("/cgi-bin/tag/list", "access_token", accessToken))).getJSONArray("taglist");
        List<CropTagResponse> tags = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CropTagResponse tag = new CropTagResponse();
            tag.setTagId(list.getJSONObject(i).getLong("tagid"));
            tag.setName(list.getJSONObject(i).getString("tagname"));
            tags.add(tag);
        }
        return tags;
    }

    /** The members carrying a member tag. */
    public List<CropUserTagResponse> listTagUser(String accessToken, Long tagId) {
        JSONObject json = WechatUtil.check(WechatUtil.get(WechatUtil.qy("/cgi-bin/tag/get", "access_token", accessToken, "tagid", String.valueOf(tagId))));
        JSONArray list = json.getJSONArray("userlist");
        List<CropUserTagResponse> users = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CropUserTagResponse user = new CropUserTagResponse();
            user.setTagId(tagId);
            user.setUserId(list.getJSONObject(i).getString("userid"));
            users.add(user);
        }
        return users;
    }

    /** Enterprise customer-tag groups with their tags; all of them when tagIdList is null. */
    public List<CropCorporateTagGroupResponse> listCropTag(String accessToken, List<String> tagIdList) {
        JSONObject body = new JSONObject();
        if (tagIdList != null) {
            body.put("tag_id", tagIdList);
        }
        JSONArray groups = post("/cgi-bin/externalcontact/get_corp_tag_list", accessToken, body).getJSONArray("tag_group");
        List<CropCorporateTagGroupResponse> result = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            JSONObject tagGroup = groups.getJSONObject(i);
            CropCorporateTagGroupResponse group = new CropCorporateTagGroupResponse();
            group.setId(tagGroup.getString("group_id"));
            group.setName(tagGroup.getString("group_name"));
            group.setOrder(tagGroup.getLong("order"));
            group.setCreateTime(tagGroup.getLong("create_time"));
            group.setTagList(tagGroup.getJSONArray("tag").toJavaList(CropCorporateTagGroupResponse.Tag.class));
            result.add(group);
        }
        return result;
    }

    /** Creates the tags, in the group named by id or by name (created when new). */
    public CropCustomerTagResponse addCropTag(CropCustomerTagRequest request) {
        JSONObject body = new JSONObject();
        body.put("group_id", request.getGroupId());
        body.put("group_name", request.getGroupName());
        body.put("order", request.getOrder());
        List<JSONObject> tags = new ArrayList<>();
        if (request.getTagList() != null) {
            for (CropCustomerTagRequest.Tag tag : request.getTagList()) {
                tags.add(new JSONObject().fluentPut("name", tag.getName()).fluentPut("order", tag.getOrder()));
            }
        }
        body.put("tag", tags);
        JSONObject group = post("/cgi-bin/externalcontact/add_corp_tag", request.getAccessToken(), body).getJSONObject("tag_group");
        CropCustomerTagResponse response = new CropCustomerTagResponse();
        response.setGroupId(group.getString("group_id"));
        response.setGroupName(group.getString("group_name"));
        response.setCreateTime(group.getLong("create_time"));
        response.setOrder(group.getLong("order"));
        response.setTagList(group.getJSONArray("tag").toJavaList(CropCustomerTagResponse.Tag.class));
        return response;
    }

    /** Renames a tag or tag group; returns the errcode (0 success). */
    public int editCropTag(String accessToken, String id, String name, Long order) {
        JSONObject body = new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("order", order);
        return errcode("/cgi-bin/externalcontact/edit_corp_tag", accessToken, body);
    }

    /** Deletes tags and tag groups; returns the errcode (0 success). */
    public int delCropTag(String accessToken, List<String> tagIdList, List<String> groupIdList) {
        JSONObject body = new JSONObject().fluentPut("tag_id", tagIdList).fluentPut("group_id", groupIdList);
        return errcode("/cgi-bin/externalcontact/del_corp_tag", accessToken, body);
    }

    /** Marks and unmarks enterprise tags on a member's customer; returns the errcode. */
    public int editCustomerTag(String accessToken, CropCustomerTagEditRequest request) {
        JSONObject body = new JSONObject();
        body.put("userid", request.getUserId());
        body.put("external_userid", request.getExternalUserId());
        body.put("add_tag", request.getAddList());
        body.put("remove_tag", request.getRemoveList());
        return errcode("/cgi-bin/externalcontact/mark_tag", accessToken, body);
    }

    /** Hands a resigned member's customer over; returns the errcode (0 success). */
    public Integer transferUser(CropTransferCustomerRequest request) {
        JSONObject body = new JSONObject();
        body.put("handover_userid", request.getHandoverUserid());
        body.put("takeover_userid", request.getTakeoverUserid());
        body.put("external_userid", Collections.singletonList(request.getExternalUserid()));
        JSONObject json = WechatUtil.post(WechatUtil.qy("/cgi-bin/externalcontact/resigned/transfer_customer", "access_token", request.getAccessToken()), body);
        if (WechatUtil.isFail(json)) {
            return json.getIntValue("errcode");
        }
        return json.getJSONArray("customer").getJSONObject(0).getIntValue("errcode");
    }

    /** Hands a resigned member's group chats to a new owner; the map holds the failed chats with errcode and errmsg. */
    public Map<String, Map<String, String>> transferChat(CropTransferChatRequest request) {
        JSONObject body = new JSONObject().fluentPut("chat_id_list", request.getChatIdList()).fluentPut("new_owner", request.getNewOwner());
        JSONObject json = WechatUtil.post(WechatUtil.qy("/cgi-bin/externalcontact/groupchat/transfer", "access_token", request.getAccessToken()), body);
        Map<String, Map<String, String>> failed = new HashMap<>();
        JSONArray list = json.getJSONArray("failed_chat_list");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject failedChat = list.getJSONObject(i);
            failed.put(failedChat.getString("chat_id"), error(failedChat));
        }
        if (WechatUtil.isFail(json)) {
            for (String chatId : request.getChatIdList()) {
                failed.put(chatId, error(json));
            }
        }
        return failed;
    }

    private static Map<String, String> error(JSONObject json) {
        Map<String, String> error = new HashMap<>();
        error.put("errcode", json.getString("errcode"));
        error.put("errmsg", json.getString("errmsg"));
        return error;
    }

    private static int errcode(String path, String accessToken, JSONObject body) {
        return WechatUtil.post(WechatUtil.qy(path, "access_token", accessToken), body).getIntValue("errcode");
    }

    private static JSONObject post(String path, String accessToken, JSONObject body) {
        return WechatUtil.check(WechatUtil.post(WechatUtil.qy(path, "access_token", accessToken), body));
    }
}
