/*
 * Manages transfer records for the customers and group chats of an employee who has resigned.
 * userResignInit writes a quit record, then builds one transfer for each customer the employee
 * follows and one for each group chat the employee owns, all in status await_allocation, and
 * inserts them in one batch. The other methods find transfers by resource, user and status and
 * move them on. updateAllocatingChat and updateTransferCustomer set status success, and
 * updateStatusById sets any status directly.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;
import com.cyvedex.wx.domain.crop.WxCropUserQuitRecord;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.persistence.crop.WxCropCustomerTransferMapper;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropCustomerTransferService extends BaseService<WxCropCustomerTransfer> {

    @Autowired
    private WxCropCustomerFollowUserService followUserService;

    @Autowired
    private WxCropCustomerGroupChatService groupChatService;

    @Autowired
    private WxCropUserDeptService wxCropUserDeptService;

    @Autowired
    private WxCropCustomerService customerService;

    @Autowired
    private WxCropUserQuitRecordService quitRecordService;

    @Autowired
    private WxCropCustomerTransferMapper mapper;

    private static Logger logger = LoggerFactory.getLogger(WxCropCustomerTransferService.class);

    @Override
    public CrudMapper<WxCropCustomerTransfer> getMapper() {
        return mapper;
    }

    public List<WxCropCustomerTransfer> selectPages(Page page) {
        return mapper.selectPages(page);
    }

    public WxCropCustomerTransfer getByResourceId(String resourceId, String originalUserId) {
        // resourceId is the external user id for a customer transfer or the chat id for a chat
        // transfer, as set in userResignInit.
        return mapper.select(JpaCriteria.builder().eq("resourceId", resourceId).eq("originalUserId", originalUserId));
    }

    /**
     * Builds an unsaved record with a new GUID and the current app id, and the caller persists it;
     * every new transfer starts in await_allocation.
     */
    public WxCropCustomerTransfer create(String originalUserId, String resourceId, String type, String name, String quitRecordId) {
        WxCropCustomerTransfer transfer = new WxCropCustomerTransfer();
        transfer.setId(GuidGenerator.generate());
        transfer.setCreateTime(new Date());
        transfer.setAppId(getAppId());
        transfer.setOriginalUserId(originalUserId);
        transfer.setResourceId(resourceId);
        transfer.setType(type);
        transfer.setQuitRecordId(quitRecordId);
        transfer.setStatus("await_allocation");
        transfer.setName(name);
        transfer.setIsDeleted(false);
        return transfer;
    }

    /**
     * Finds the customer transfer now allocating to the given receiving user, matched on
     * aimsUserId; the query is not restricted to the current app.
     */
    public WxCropCustomerTransfer selectAllocatingCustomer(String userId, String externalUserId) {
        return mapper.select(JpaCriteria.builder()
            .eq("aimsUserId", userId)
            .eq("resourceId", externalUserId)
            .eq("status", "allocating"));
    }

    public WxCropCustomerTransfer updateAllocatingChat(String chatId) {
        WxCropCustomerTransfer transfer = mapper.select(JpaCriteria.builder()
            .eq("appId", getAppId())
            .eq("resourceId", chatId)
            .eq("status", "allocating"));

        // Returns null and updates nothing when the chat has no allocating transfer; otherwise
        // only non-null fields are written, with status success.
        if (transfer != null) {
            transfer.setStatus("success");
            mapper.updateSelective(transfer);
        }
        return transfer;
    }

    /**
     * 更新客户交接结果
     */
    public void updateTransferCustomer(WxCropCustomerTransfer transfer) {
        // Marks success whatever the current status is; the caller must supply a transfer with its
        // id set.
        transfer.setStatus("success");
        mapper.updateSelective(transfer);
    }

    public int updateStatusById(String status, String id) {
        // Updates only the status column of the row with this id and returns the mapper's row
        // count.
        return mapper.updateSelective(JpaCriteria.builder().set("status", status).eq("id", id));
    }

    public void userResignInit(String userId) {
        // Department names default to empty when the user belongs to no department; otherwise they
        // are joined with a full-width comma, so Sales and Support give Sales，Support.
        String deptName = "";
        List<String> userIds = new LinkedList<>();
        userIds.add(userId);
        List<WxCropDeptResponse> deptList = wxCropUserDeptService.selectListDeptByUserIdList(userIds);
        if (deptList != null && deptList.size() > 0) {
            List<String> nameList = deptList.stream().map(WxCropDeptResponse::getName).collect(Collectors.toList());
            deptName = StringUtils.join(nameList, "，");
        }

        // 离职记录
        WxCropUserQuitRecord quitRecord = quitRecordService.inserts(userId, deptName);

        // 待分配客户数据
        List<WxCropCustomerTransfer> transfers = new LinkedList<>();
        // The quit record has to exist before this point, because every transfer below carries its
        // id.
        WxCropCustomerTransfer transfer = null;

        // Follow relations and owned chats are both limited to the current app.
        List<WxCropCustomerFollowUser> followUsers = followUserService.selectList(JpaCriteria.builder()
            .eq("appId", getAppId())
            .eq("userId", userId));

        List<WxCropCustomerGroupChat> groupChats = groupChatService.selectList(JpaCriteria.builder()
            .eq("appId", getAppId())
            .eq("owner", userId));

        for (WxCropCustomerFollowUser followUser : followUsers) {
            // Each follow relation yields a customer transfer keyed by the customer's external
            // user id and named with the follower's remark; the customer row is loaded by the
            // relation's customerId.
            WxCropCustomer cropCustomer = customerService.selectById(followUser.getCustomerId());
            transfer = this.create(followUser.getUserId(), cropCustomer.getExternalUserId(),
                "customer", followUser.getRemark(), quitRecord.getId());
            transfers.add(transfer);
        }

        for (WxCropCustomerGroupChat groupChat : groupChats) {
            // Each owned chat yields a chat transfer keyed by chat id and named after the chat.
            transfer = this.create(groupChat.getOwner(), groupChat.getChatId(),
                "chat", groupChat.getName(), quitRecord.getId());
            transfers.add(transfer);
        }
        // With no customers and no chats, only the quit record is written.
        if (transfers.size() > 0) {
            mapper.insertBatch(transfers);
        }
    }
}
