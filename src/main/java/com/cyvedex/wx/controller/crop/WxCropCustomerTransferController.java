/*
 * Handles the admin API for handing customers and group chats from one member (the handover user)
 * to another through the enterprise WeChat API, and for listing the stored handover records. Both
 * transfer endpoints first load the contact app configured for the current appId and fetch one
 * access token. They then send the request through WechatCronHelper, update the matching
 * WxCropCustomerTransfer rows (looked up by resource id plus handover user id), and return total,
 * success and failure counts. Customers are marked 'allocating' after a transfer, while group
 * chats go straight to 'success' and also get their stored owner changed.
 */
package com.cyvedex.wx.controller.crop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropTransferChatRequest;
import com.cyvedex.wechat.model.cron.CropTransferCustomerRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerTransferService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController("adminWxCropCustomerTransferController")
@RequestMapping("/api/admin/v1/wxCropCustomerTransfer")
public class WxCropCustomerTransferController extends CrudController<WxCropCustomerTransfer>{
    @Autowired
    private WxCropCustomerTransferService service;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropUserService cropUserService;
    @Autowired
    private WxCropCustomerGroupChatService customerGroupChatService;

    @Override
    public CrudService<WxCropCustomerTransfer> getService() {
        return service;
    }

    @GetMapping("/pages")
    public RestResponse pages(final HttpServletRequest request) {
        // Paging parameters come from the request, and the same Page object is returned with the
        // enriched rows set into it.
        Page page = buildPage(request);
        List<WxCropCustomerTransfer> list = service.selectPages(page);
        for (WxCropCustomerTransfer each : list) {
            // This runs one name query per row that has a non-blank target user, scoped to the
            // current app; rows without a target keep aimsUserName unset.
            if (StringUtil.isNotBlank(each.getAimsUserId())) {
                String aimsUserName = cropUserService.select(JpaCriteria.builder().select("name").eq("appId", this.getAppId()).eq("userId", each.getAimsUserId()), String.class);
                each.setAimsUserName(aimsUserName);
            }
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    @PostMapping("/transferCustomer")
    public RestResponse transferCustomer(@Valid @RequestBody List<CropTransferCustomerRequest> customerRequests,
                                         final HttpServletRequest request) {

        Bootmap bootmap = new Bootmap();
        // The total is the number of requests sent in, so any request that does not return 0
        // counts toward the failure figure.
        int total = customerRequests.size();
        int success = 0;
        bootmap.put("total", total);
        CropApp cropApp = cropAppService.selectContact(this.getAppId());
        // The token is fetched once and reused for every request in the batch.
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        for (CropTransferCustomerRequest customerRequest : customerRequests) {
            // The record is found by the customer's external user id together with the handover
            // user, so the same customer under another handover user is a different record.
            WxCropCustomerTransfer transfer = service.getByResourceId(customerRequest.getExternalUserid(), customerRequest.getHandoverUserid());
            // A record already 'allocating' or 'success' is what the message calls
            // non-allocatable. If this check throws, requests earlier in the list have already
            // been sent and their records saved.
            Shift.throwsIfInvalid(StringUtil.equals(transfer.getStatus(), "allocating")
                    || StringUtil.equals(transfer.getStatus(), "success"), "所选列表中有不可分配状态的客户!");
            customerRequest.setAccessToken(accessToken);
            Integer result = wechatCronHelper.transferUser(customerRequest);
            // Only a result of 0 counts as success; any other value leaves the record unchanged
            // and adds to the failure count.
            if (result == 0) {
                success++;
                // 更改状态
                transfer.setStatus("allocating");
                transfer.setTransferTime(new Date());
                // The takeover user is stored as the target so that the paging endpoint can
                // resolve its name.
                transfer.setAimsUserId(customerRequest.getTakeoverUserid());
                service.updateSelective(transfer);
            }
        }
        bootmap.put("success", success);
        // For example, 4 requests with 3 results of 0 give total 4, success 3 and failure 1.
        bootmap.put("failure", total - success);
        return RestResponse.success(bootmap);
    }

    @PostMapping("/groupChatTransfer")
    public RestResponse groupChatTransfer(@RequestBody CropTransferChatRequest chatRequest,
                                         final HttpServletRequest request) {
        String handoverUserid = chatRequest.getHandoverUserid();
        String aimsUserId = chatRequest.getNewOwner();
        CropApp cropApp = cropAppService.selectContact(this.getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        chatRequest.setAccessToken(accessToken);
        // All chat ids go out in one call. The returned map is read as the failed chats keyed by
        // chat id, so a chat missing from it is treated as transferred.
        Map<String, Map<String, String>> failedChatMap = wechatCronHelper.transferChat(chatRequest);
        List<String> chatIds = chatRequest.getChatIdList();
        for (String chatId : chatIds) {
            if (!failedChatMap.containsKey(chatId)) {
                // Handover records for chats are keyed by chat id plus handover user, in the same
                // way customers are keyed by external user id.
                WxCropCustomerTransfer transfer = service.getByResourceId(chatId, handoverUserid);
                transfer.setStatus("success");
                transfer.setTransferTime(new Date());
                transfer.setAimsUserId(aimsUserId);
                service.updateSelective(transfer);
                // The locally stored group chat also gets the new owner, so chat listings match
                // the completed transfer.
                WxCropCustomerGroupChat chat = customerGroupChatService.selectByChatId(chatId);
                chat.setOwner(chatRequest.getNewOwner());
                customerGroupChatService.updateSelective(chat);
            }
        }
        Bootmap bootmap = new Bootmap();
        bootmap.put("total", chatIds.size());
        // The success figure is derived from the failure map. For example, 5 chat ids with 2
        // entries in the map give success 3 and failure 2.
        bootmap.put("success", chatIds.size() - failedChatMap.size());
        bootmap.put("failure", failedChatMap.size());
        return RestResponse.success(bootmap);
    }

}
