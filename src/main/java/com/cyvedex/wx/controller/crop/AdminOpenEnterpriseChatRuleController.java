/*
 * Manages the rules for opening enterprise group chats, each scoped to the caller's app: create,
 * update, delete, fetch one and page through the list. Insert and update first pass checkRule,
 * which caps the member list and requires every member id, and every id in the optional authorized
 * list, to match a member of the same app. Update, delete and get load the rule by id and reject
 * it when it is missing or belongs to another app. Get and page expand the stored id lists into
 * member details, get through userService and page through service.assembleUser.
 */
package com.cyvedex.wx.controller.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.OpenEnterpriseChatRule;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.crop.OpenEnterpriseChatRuleResponse;
import com.cyvedex.wx.model.crop.OpenEnterpriseChatRuleUserResponse;
import com.cyvedex.wx.service.crop.OpenEnterpriseChatRuleService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminOpenEnterpriseChatRuleController extends SimpleController {
    @Autowired
    private OpenEnterpriseChatRuleService service;
    @Autowired
    private WxCropUserService userService;

    /**
     * Upper bound on the number of ids in the member list, checked in checkRule and quoted in its
     * error message.
     */
    private int maxUserQuantity = 39;

    private void checkRule(String wxUserId, String authWxUserId) {
        String appId = super.getAppId();
        // Member ids are separated by ";" without a leading separator, so "u1;u2" splits into two
        // ids, and String.split drops trailing empty pieces, so "u1;u2;" also gives two.
        String[] wxUserIdArray = wxUserId.split(";");
        Checker.checkCondition(wxUserIdArray.length > maxUserQuantity, "成员不能超过" + maxUserQuantity + "人");
        List<WxCropUser> userList = userService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", (Object[]) wxUserIdArray));
        // The number of matching members must equal the number of ids, so an unknown id or one
        // from another app fails; a repeated id counts twice in the array, but the IN query
        // returns its row only once.
        Checker.checkCondition(!IntegerUtil.equals(wxUserIdArray.length, userList.size()), "成员非法");

        if (StringUtils.isNotBlank(authWxUserId)) {
            authWxUserId = authWxUserId.trim();
            // The authorized list, unlike the member list, must be wrapped in separators, as in
            // ";u1;u2;"; StringUtils.split then discards the empty pieces and returns the two ids.
            Shift.throwsIfInvalid(!authWxUserId.startsWith(";") || (!authWxUserId.endsWith(";")), "授权成员格式有误");
            String[] authWxUserIdArray = StringUtils.split(authWxUserId, ";");
            List<WxCropUser> authUserList = userService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", (Object[]) authWxUserIdArray));
            // The same count rule applies to the authorized ids.
            Checker.checkCondition((authWxUserIdArray != null && !IntegerUtil.equals(authWxUserIdArray.length, authUserList.size())), "授权成员非法");
        }
    }

    @PostMapping("/api/admin/v1/open-enterprise-chat-rule/insert")
    public RestResponse insert(@RequestParam(name = "sortNumber", required = false) @UnsignedInteger(message = "序号非法") String sortNumberString,
                               @NotBlankAndLength(min = 1, max = 32, message = "名称非法") String name,
                               @NotBlankAndLength(min = 1, max = 32, message = "群名模板非法") String groupNameTemplate,
                               @NotBlankAndLength(min = 1, max = 2048, message = "成员id非法") String wxUserId,
                               String authWxUserId) {
        // A blank sort number defaults to 0; the validator has already checked that a non-blank
        // value is an unsigned integer.
        int sortNumber = 0;
        if (StringUtil.isNotBlank(sortNumberString)) {
            sortNumber = Integer.parseInt(sortNumberString);
        }

        checkRule(wxUserId, authWxUserId);

        String appId = super.getAppId();
        OpenEnterpriseChatRule rule = new OpenEnterpriseChatRule();
        rule.setAppId(appId);
        rule.setCreateTime(new Date());
        rule.setGroupNameTemplate(groupNameTemplate);
        rule.setId(SequenceUtil.createUuid());
        rule.setName(name);
        rule.setSortNumber(sortNumber);
        rule.setWxUserId(wxUserId);
        // The text is stored as received; the trim in checkRule applied only to its local copy.
        rule.setAuthWxUserId(authWxUserId);
        // The flag is true exactly when a non-blank authorized list is stored.
        rule.setIsAuthUser(StringUtils.isNotBlank(authWxUserId));

        service.insert(rule);

        return RestResponse.success("创建成功");
    }

    @PostMapping("/api/admin/v1/open-enterprise-chat-rule/update")
    public RestResponse update(@RequestParam(name = "sortNumber", required = false) @UnsignedInteger(message = "序号非法") String sortNumberString,
                               @NotBlankAndLength(min = 1, max = 32, message = "名称非法") String name,
                               @NotBlankAndLength(min = 1, max = 32, message = "群名模板非法") String groupNameTemplate,
                               @NotBlankAndLength(min = 1, max = 2048, message = "成员id非法") String wxUserId,
                               String authWxUserId,
                               @NotBlankAndLength String id) {
        OpenEnterpriseChatRule rule = service.selectById(id);
        // A rule from another app is reported as missing, so its id cannot be used to change it
        // here.
        Checker.checkCondition(rule == null || !StringUtil.equals(rule.getAppId(), super.getAppId()), "该规则不存在或已被删除");

        int sortNumber = 0;
        if (StringUtil.isNotBlank(sortNumberString)) {
            sortNumber = Integer.parseInt(sortNumberString);
        }

        // Validation runs after the ownership check, so a foreign id is rejected before any member
        // lookup.
        checkRule(wxUserId, authWxUserId);

        OpenEnterpriseChatRule param = new OpenEnterpriseChatRule();
        // The new fields are set on the loaded rule, and that rule is what update receives, so a
        // left-out auth list is cleared too.
        rule.setGroupNameTemplate(groupNameTemplate);
        param.setId(id);
        rule.setName(name);
        rule.setSortNumber(sortNumber);
        rule.setWxUserId(wxUserId);
        rule.setAuthWxUserId(authWxUserId);
        rule.setIsAuthUser(StringUtils.isNotBlank(authWxUserId));

        service.update(rule);

        return RestResponse.success("修改成功");
    }

    @PostMapping("/api/admin/v1/open-enterprise-chat-rule/delete")
    public RestResponse delete(@NotBlankAndLength String id) {
        OpenEnterpriseChatRule rule = service.selectById(id);
        Checker.checkCondition(rule == null || !StringUtil.equals(rule.getAppId(), super.getAppId()), "该规则不存在或已被删除");
        // Deletion happens only after the same existence and ownership check.
        service.deleteById(id);
        return RestResponse.success("删除成功");
    }

    @GetMapping("/api/admin/v1/open-enterprise-chat-rule/get")
    public RestResponse get(@NotBlankAndLength String id) {
        OpenEnterpriseChatRule rule = service.selectById(id);
        Checker.checkCondition(rule == null || !StringUtil.equals(rule.getAppId(), super.getAppId()), "该规则不存在或已被删除");
        String appId = rule.getAppId();
        String wxUserId = rule.getWxUserId();
        // The stored member list is split the same way as in checkRule and resolved straight into
        // the response's user type.
        String[] wxUserIdArray = wxUserId.split(";");
        List<OpenEnterpriseChatRuleUserResponse> userList = userService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", (Object[]) wxUserIdArray), OpenEnterpriseChatRuleUserResponse.class);
        OpenEnterpriseChatRuleResponse response = new OpenEnterpriseChatRuleResponse();
        // Copying fills the response from the rule's fields of the same name before the user lists
        // are attached.
        BeanUtils.copyProperties(rule, response);
        response.setUserList(userList);

        // authUserList is set only when the rule has an authorized list; otherwise it keeps the
        // response's default.
        if (StringUtils.isNotBlank(rule.getAuthWxUserId())) {
            String[] authWxUserIdArray = StringUtils.split(rule.getAuthWxUserId(), ";");
            List<OpenEnterpriseChatRuleUserResponse> authUserList = userService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", (Object[]) authWxUserIdArray), OpenEnterpriseChatRuleUserResponse.class);
            response.setAuthUserList(authUserList);
        }

        return RestResponse.success(response);
    }

    @GetMapping("/api/admin/v1/open-enterprise-chat-rule/page")
    public RestResponse selectPage(String name, String groupNameTemplate, HttpServletRequest request) {
        // The page is built from the request by the base class and then gathers filters: always
        // the app id, and name and template as like matches only when given.
        Page page = super.buildPage(request);
        String appId = super.getAppId();
        page.eq("appId", appId);
        if (StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }

        if (StringUtil.isNotBlank(groupNameTemplate)) {
            page.like("groupNameTemplate", groupNameTemplate);
        }

        // Higher sort numbers come first, and among equal numbers the newest rule comes first.
        page.orderBy("sortNumber DESC, createTime DESC");
        List<OpenEnterpriseChatRuleResponse> list = service.selectList(page, OpenEnterpriseChatRuleResponse.class);
        // Member details are filled into the rows in one service call before the rows are set on
        // the page.
        service.assembleUser(list, appId);
        page.setList(list);
        return RestResponse.success(page);
    }
}
