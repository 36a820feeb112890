/*
 * Keeps local enterprise-WeChat member rows in step with the remote app and answers member
 * queries. refresh soft-deletes every live member of a crop app. It then walks the remote member
 * list in batches of 100, reviving and updating matched rows, bulk-inserting new ones, and
 * rebuilding each batch's department links and external attributes by delete-then-insert.
 * Afterwards it passes the result to the UserRefreshHook implementations that InterfaceDispatcher
 * collects. refreshSimpleUser does the same for one member through transformToWxCropUser and
 * saveUser, and deleteUser soft-deletes one member and clears its attribute, follow and group-chat
 * rows through the other injected services.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.qy.model.QyApp;
import com.cyvedex.qy.model.QyUser;
import com.cyvedex.qy.util.QyAppUtil;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.SimpleTree;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropOutUserResponse;
import com.cyvedex.wechat.model.cron.CropUserDeptResponse;
import com.cyvedex.wechat.model.cron.CropUserExternalAttrResponse;
import com.cyvedex.wechat.model.cron.CropUserResponse;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserDept;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.cyvedex.wx.hook.UserRefreshHook;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.model.interfaces.HasUserId;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropUserService extends BaseService<WxCropUser>
{
	private static final Logger log = LoggerFactory.getLogger(WxCropUserService.class);

    @Autowired
    private WxCropUserMapper mapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private WxCropUserDeptService wxCropUserDeptService;
    /**
     * Used only by deleteUser, to start the customer transfer for a resigned member.
     */
    @Autowired
    private WxCropCustomerTransferService transferService;
    @Autowired
    private WxCropDeptService wxCropDeptService;
    @Autowired
    private WxCropUserExternalAttrService wxCropUserExternalAttrService;
    /**
     * This service and the group-chat one below are used only by deleteUser, where both are keyed
     * by the WeChat userId and appId.
     */
    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;
    @Autowired
    private WxCropCustomerGroupChatUserService wxCropCustomerGroupChatUserService;

    @Override
    public CrudMapper<WxCropUser> getMapper(){
        return mapper;
    }

    public List<WxCropUser> page(Page page){
        return mapper.page(page);
    }

    /**
     * Uses the appId that BaseService.getAppId() supplies and, like the overload below, matches
     * only rows whose isDeleted is false.
     */
    public WxCropUser selectByUserId(String wxUserId) {
        return selectByUserId(wxUserId, getAppId());
    }

    /**
     * Unlike selectByUserId, this query has no isDeleted filter, so soft-deleted rows are returned
     * too. wxUserIdList must not be null because toArray is called on it.
     */
    public List<WxCropUser> selectListByWxUserIdListAndAppId(String appId, List<String> wxUserIdList) {
        return mapper.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", wxUserIdList.toArray()));
    }

    /**
     * Expects at most one live row per userId and appId pair, since mapper.select returns a single
     * entity.
     */
    public WxCropUser selectByUserId(String userId, String appId) {
        return mapper.select(
                JpaCriteria.builder().eq("userId", userId)
                        .eq("appId", appId)
                        .eq("isDeleted", false)
        );
    }

    /**
     * 查询部门和成员信息
     */
    public List<WxCropUser> getDeptAndUser(String appId) {
        return mapper.getDeptAndUser(appId);
    }

    /**
     * 根据appId查询未删除的用户，以WxUserId为key分组
     */
    public Map<String, WxCropUser> selectMapGroupByWxUserId(String appId) {
        // Never returns null: an empty query gives an empty map. If two live rows share a userId,
        // the later one in the list replaces the earlier one.
        List<WxCropUser> list = mapper.selectList(JpaCriteria.builder()
                .eq("appId", appId)
                .eq("isDeleted", false));
        Map<String, WxCropUser> map = new HashMap<>();
        if(Checker.listNotEmpty(list)) {
            for(WxCropUser e : list) {
                map.put(e.getUserId(), e);
            }
            return map;
        }
        return map;
    }

    /**
     * Matches the local primary key id, not the WeChat userId.
     */
    public List<WxCropUser> selectListByIdList(List<String> idList) {
        return mapper.selectList(
                JpaCriteria.builder().in("id", idList.toArray())
        );
    }

    /**
     * 获取内部成员列表
     */
    public List<WxCropUser> selectListByDeptIdListAndIdList(List<String> deptIdList, List<String> userIdList) {
        // 未指定部门时按成员id查询
        if(Checker.listIsEmpty(deptIdList)) {
            // With no department filter, userIdList is treated as local ids, so it must not be
            // null here.
            JpaCriteria criteria = JpaCriteria.builder().in("id", userIdList.toArray());
            return mapper.selectList(criteria);
        }
        if(Checker.listIsEmpty(userIdList)) {
            // Only the department filter applies when no member ids are given.
            return mapper.selectListByDeptIdList(deptIdList);
        }

        // Reached only when both lists are non-empty.
        return mapper.selectListByDeptIdListAndIdList(
            Checker.listIsEmpty(deptIdList)? null: deptIdList,
            Checker.listIsEmpty(userIdList)? null: userIdList
        );
    }

    /**
     * Each element's getUserId() is matched against the local id column, not the userId column.
     */
    public List<WxCropUser> selectListByHasUserIdList(List<? extends HasUserId> userIdList) {
        String[] userIdArray = new String[userIdList.size()];
        int index = 0;
        for(HasUserId hasUserId : userIdList) {
            userIdArray[index++] = hasUserId.getUserId();
        }
        return mapper.selectList(JpaCriteria.builder().in("id", userIdArray));
    }

    public List<WxCropUser> selectListByUserIdList(String cropAppId, List<String> userIdList){
        return mapper.selectListByUserIdList(cropAppId, userIdList);
    }

    public List<CropOutUserResponse> selectResignUser(Page page){
        return mapper.selectResignUser(page);
    }

    /**
     * Returns null when the remote app has no members. Otherwise it returns every synced member,
     * whether inserted or revived, in remote order.
     */
    public List<WxCropUser> refresh(String accessToken, int agentId, String cropAppId) {
        QyApp qyApp = QyAppUtil.getApp(accessToken, agentId);
        List<QyUser> appUserList = QyAppUtil.getAppUserList(qyApp, accessToken);
        // With no remote members, every live row of this crop app is soft-deleted and the sync
        // stops before any department lookup.
        if(Checker.listIsEmpty(appUserList)) {
            log.warn("\u540c\u6b65\u6210\u5458\u8b66\u544a\uff1a\u8be5\u81ea\u5efa\u5e94\u7528\u672a\u914d\u7f6e\u6210\u5458");
            mapper.updateSelective(JpaCriteria.builder()
                    .eq("cropAppId", cropAppId)
                    .eq("isDeleted", false)
                    .set("isDeleted", true));
            return null;
        }
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("cropAppId", cropAppId)
                .eq("isDeleted", false);
        // The app must have at least one live department row, because get(0) below reads the appId
        // from the first one.
        List<WxCropDept> existDeptDbList = wxCropDeptService.selectList(criteria);
        String appId = existDeptDbList.get(0).getAppId();
        // Keyed by the remote deptId. parseUserDeptList uses it both to skip unknown departments
        // and to resolve local department ids.
        Map<Long, WxCropDept> existDeptDbMap = Collects.of(existDeptDbList).toMap(WxCropDept::getDeptId);

        // One updateNo is shared by every row written in this run.
        String updateNo = SequenceUtil.createUuid();
        List<WxCropUser> resultUserList = new ArrayList<>(appUserList.size());
        // Also sizes the per-batch lists, allowing for about 4 attributes and 2 department links
        // per member.
        final int batchQuantity = 100;
        // 先逻辑删除全部成员，本次同步到的成员在下面恢复
        mapper.updateSelective(JpaCriteria.builder()
                .eq("appId", appId)
                .eq("cropAppId", cropAppId)
                .eq("isDeleted", false)
                .set("isDeleted", true)
        );
        // Each batch of up to 100 remote users looks up its existing rows by WeChat userId within
        // this crop app. Any row found is revived below by clearing isDeleted.
        BatchExecutor.builder(appUserList, batchQuantity).consume(subAppUserList ->{
            List<String> qyUserIdList = subAppUserList.stream().map(QyUser::getUserId).collect(Collectors.toList());

            List<WxCropUser> existUserDbList = selectListByUserIdList(cropAppId, qyUserIdList);
            Map<String, WxCropUser> existUserDbMap = Collects.of(existUserDbList).toMap(WxCropUser::getUserId);

            List<WxCropUser> newUserList = new ArrayList<WxCropUser>(batchQuantity);
            List<WxCropUserExternalAttr> externalAttrList = new ArrayList<>(batchQuantity * 4);
            List<WxCropUserDept> userDeptList = new ArrayList<>(batchQuantity * 2);

            List<String> userIdList = new ArrayList<>(batchQuantity);

            for(QyUser qyUser : subAppUserList) {
                String qyUserId = qyUser.getUserId();
                WxCropUser existUserDb = existUserDbMap.get(qyUserId);
                if(existUserDb == null) {
                    WxCropUser newUser = new WxCropUser();
                    BaseDomainUtil.initBaseDomain(newUser,appId);
                    BeanUtils.copyProperties(qyUser, newUser);
                    newUser.setEngName(qyUser.getEnglishName());
                    newUser.setEnable(true);
                    newUser.setQrCode(qyUser.getQrcode());
                    newUser.setCropAppId(cropAppId);
                    newUser.setUpdateNo(updateNo);
                    newUserList.add(newUser);
                    resultUserList.add(newUser);
                    // Registering the new user here lets parseUserDeptList and
                    // parseExternalAttrList resolve its local id before the batch insert.
                    existUserDbMap.put(qyUserId, newUser);
                    userIdList.add(newUser.getId());
                } else {
                    // copyProperties overwrites same-named fields. The fields whose names differ
                    // between QyUser and WxCropUser are set by hand.
                    BeanUtils.copyProperties(qyUser, existUserDb);
                    existUserDb.setEngName(qyUser.getEnglishName());
                    existUserDb.setQrCode(qyUser.getQrcode());
                    existUserDb.setUpdateNo(updateNo);
                    existUserDb.setIsDeleted(false);
                    resultUserList.add(existUserDb);
                    userIdList.add(existUserDb.getId());
                    //存在则修改
                    mapper.updateSelective(existUserDb);
                }
                // 解析部门数据
                userDeptList.addAll(parseUserDeptList(qyUser, cropAppId, existDeptDbMap, existUserDbMap));
                // parseExternalAttrList reads the local user from existUserDbMap, so both branches
                // above must leave the user in that map first.
                externalAttrList.addAll(parseExternalAttrList(qyUser, existUserDbMap));
            }
            //不存在: 批量插入
            if(Checker.listNotEmpty(newUserList)) {
                // New rows are inserted only after the loop, before their attributes and links are
                // written.
                mapper.insertBatch(newUserList);
            }

            // Old attributes are removed by local ids and appId, while department links below are
            // removed by WeChat userIds and cropAppId. The two lists differ in kind.
            wxCropUserExternalAttrService.deleteByUserIdList(appId,userIdList);
            if(Checker.listNotEmpty(externalAttrList)) {
                wxCropUserExternalAttrService.insertBatch(externalAttrList);
            }

            wxCropUserDeptService.deleteByUserIdList(cropAppId,qyUserIdList);

            if(Checker.listNotEmpty(userDeptList)){
                wxCropUserDeptService.insertBatch(userDeptList);
            }

        });
       // 刷新完成后触发钩子
       InterfaceDispatcher.builder().collect(UserRefreshHook.class).forEach(e -> e.onUserRefreshed(resultUserList));
        // The same list instance the hooks received.
        return resultUserList;
    }

    public void refreshSimpleUser(String accessToken, String cropAppId, String userId) {
      CropUserResponse resp = wechatCronHelper.getUser(accessToken, userId);
      // A null response leaves the database unchanged.
      if (resp != null) {
      List<WxCropUserDept> userDeptList = new LinkedList<WxCropUserDept>();
      // Besides building the user, this appends the user's department links to userDeptList.
      WxCropUser user = transformToWxCropUser(cropAppId, resp, userDeptList);
      List<WxCropUser> userList = new ArrayList<WxCropUser>();
      userList.add(user);
      // Maps remote deptId to the local department id. Departments without a local row stay
      // unmapped, so their links get a null wxCropDeptId in saveUser.
      Map<Long, String> deptIdMap = new HashMap<Long, String>();
      if (userDeptList != null && userDeptList.size() > 0) {
        List<Long> deptIdList = userDeptList.stream().map(WxCropUserDept::getDeptId)
            .collect(Collectors.toList());
        List<WxCropDept> deptListDb = wxCropDeptService.selectListByDeptIdList(cropAppId, deptIdList);
        if (deptListDb != null) {
          for (WxCropDept d : deptListDb) {
            deptIdMap.put(d.getDeptId(), d.getId());
          }
        }
      }
      saveUser(cropAppId, userList, userDeptList, deptIdMap);
      }
    }

    /**
     * Copies the response's same-named fields and attaches the converted attributes to the user.
     * Department responses go into the caller's list rather than onto the user.
     */
    private WxCropUser transformToWxCropUser(String cropAppId, CropUserResponse resp,
                                             List<WxCropUserDept> userDeptList) {
      WxCropUser user = new WxCropUser();
      BeanUtils.copyProperties(resp, user);
      List<CropUserExternalAttrResponse> userAttrList = resp.getUserAttrList();
      if (userAttrList != null && userAttrList.size() > 0) {
        List<WxCropUserExternalAttr> userExternalAttrList = new LinkedList<WxCropUserExternalAttr>();

        for (CropUserExternalAttrResponse attrResp : userAttrList) {
          WxCropUserExternalAttr attr = new WxCropUserExternalAttr();
          BeanUtils.copyProperties(attrResp, attr);
          userExternalAttrList.add(attr);
        }
        user.setUserExternalAttrList(userExternalAttrList);
      }
      user.setCropAppId(cropAppId);
      List<CropUserDeptResponse> userDeptRespList = resp.getUserDeptList();
      if (userDeptRespList != null && userDeptRespList.size() > 0) {
        for (CropUserDeptResponse userDeptResp : userDeptRespList) {
          WxCropUserDept userDept =
              new WxCropUserDept();
          BeanUtils.copyProperties(userDeptResp, userDept);
          userDeptList.add(userDept);
        }
      }
      List<CropUserExternalAttrResponse> userAttrRespList = resp.getUserAttrList();
      if (userAttrRespList != null && userAttrRespList.size() > 0) {
        List<WxCropUserExternalAttr> userExternalAttrList = new LinkedList<WxCropUserExternalAttr>();
        for (CropUserExternalAttrResponse userAttrResp : userAttrRespList) {
          WxCropUserExternalAttr userAttr = new WxCropUserExternalAttr();
          BeanUtils.copyProperties(userAttrResp, userAttr);
          userExternalAttrList.add(userAttr);
        }
      }
      return user;
    }

    /**
     * userIdMap maps WeChat userId to local id. It is filled across all batches and then used to
     * link the department rows after them.
     */
    private void saveUser(String cropAppId, List<WxCropUser> userList,
                          List<WxCropUserDept> userDeptList, Map<Long, String> deptIdMap) {
      Map<String, String> userIdMap = new HashMap<String, String>();
      BatchExecutor.builder(userList, 100).consume(list -> {
        List<String> userIdList =
            userList.stream().map(WxCropUser::getUserId).collect(Collectors.toList());
        // Looks up the rows that already exist so that each user is either updated or inserted.
        List<WxCropUser> userListDb = selectListByUserIdList(cropAppId, userIdList);

        // Collectors.toMap throws IllegalStateException if two returned rows share a userId.
        Map<String, String> map = userListDb.stream()
            .collect(Collectors.toMap(WxCropUser::getUserId, WxCropUser::getId));
        userIdMap.putAll(map);
        List<WxCropUserExternalAttr> userExternalAttrList =
            new LinkedList<WxCropUserExternalAttr>();
        List<String> attrUserIdList = new LinkedList<String>();
        list.forEach(e -> {
          String id = userIdMap.get(e.getUserId());
          // A blank id means no row exists: insert it and record the new id for the links and
          // attributes below.
          if (StringUtils.isBlank(id)) {
            insert(e);
            userIdMap.put(e.getUserId(), e.getId());
          } else {
            e.setId(id);
            e.setIsDeleted(false);
            e.setUpdateTime(new Date());
            e.setStatus(1);
            // Existing rows are reset to live with status 1 and the appId from getAppId().
            e.setAppId(getAppId());
            updateSelective(e);
            // Only updated users have their old attributes removed before reinsertion. New users
            // have none to remove.
            attrUserIdList.add(e.getId());
          }
          List<WxCropUserExternalAttr> externalAttrList = e.getUserExternalAttrList();
          if (externalAttrList != null) {
            userExternalAttrList.addAll(externalAttrList);
          }
        });
        // Links are cleared by WeChat userId here and recreated after all batches have run.
        wxCropUserDeptService.deleteByUserIdList(cropAppId, userIdList);
        if (attrUserIdList.size() > 0) {
          wxCropUserExternalAttrService.deleteByUserIdList(getAppId(), attrUserIdList);
        }
        if (userExternalAttrList.size() > 0) {
          for (WxCropUserExternalAttr attr : userExternalAttrList) {
            // Attributes that carry a WeChat userId get the local id. Others keep whatever userId
            // they already hold.
            if (StringUtils.isNotBlank(attr.getWxUserId())) {
              attr.setUserId(userIdMap.get(attr.getWxUserId()));
            }
          }
          wxCropUserExternalAttrService.insertBatch(userExternalAttrList);
        }
      });
      // Each link gets a fresh GUID, the local department id from deptIdMap and the local user id
      // from userIdMap, and is inserted one row at a time.
      if (userDeptList != null && userDeptList.size() > 0) {
        userDeptList.forEach(e -> {
          e.setId(GuidGenerator.generate());
          e.setWxCropDeptId(deptIdMap.get(e.getDeptId()));
          e.setWxCropUserId(userIdMap.get(e.getUserId()));
          e.setCropAppId(cropAppId);
          wxCropUserDeptService.insert(e);
        });
      }
    }


  /**
   * Delegates to the mapper without an appId filter. The overload below adds one.
   */
  public List<WxCropUser> selectCropUserByDeptId(String deptId, String storeId) {
      return mapper.selectCropUserByDeptId(deptId, storeId);
    }

  public List<WxCropUser> selectCropAppUserByDeptId(String appId, String deptId, String storeId) {
    return mapper.selectCropAppUserByDeptId(appId, deptId, storeId);
  }

  /**
     * 企业微信成员无树形结构, 使用部门充当树形结构
     * @return List<WxCropDeptResponse>
     */
    public List<WxCropDeptResponse> tree(){
        // Loads only the columns the tree needs, for the current appId, sorted by the order
        // column.
        List<WxCropDeptResponse> wxCropDepts = wxCropDeptService.selectList(
                JpaCriteria.builder()
                        .select("id, name, deptId, parent_id")
                        .eq("appId",getAppId()).orderBy("order")
                , WxCropDeptResponse.class
        );
        // Marks every department as a tree node before SimpleTree builds the hierarchy from the
        // flat list.
        wxCropDepts.forEach(
                wxCropDept -> wxCropDept.setIsTree(true)
        );
        SimpleTree<WxCropDeptResponse> simpleTree = new SimpleTree<>();
        List<WxCropDeptResponse> treeList = simpleTree.initTree(wxCropDepts);
        // 树形结构中填充 部门的成员信息
        wxCropDeptService.cropDeptTreeSetUserList(treeList);
        return treeList;
    }

    public void deleteUser(String wxUserId,String appId) {
        // Only a live row counts, so deleting an unknown or already deleted member does nothing.
        WxCropUser user = mapper.select(JpaCriteria.builder().eq("userId", wxUserId).eq("appId", appId).eq("isDeleted", false));
        if(user != null) {
            // 软删除成员
            user.setIsDeleted(true);
            user.setResignTime(new Date());
            // Status 5 is written together with resignTime and isDeleted in a single
            // updateSelective.
            user.setStatus(5);
            mapper.updateSelective(user);
            // 离职成员的客户转移初始化
            transferService.userResignInit(wxUserId);
            // 删除这个人的扩展属性
            wxCropUserExternalAttrService.delete(JpaCriteria.builder().eq("userId",user.getId()));
            // 删除客户跟进关系和群聊成员关系
            wxCropCustomerFollowUserService.delete(JpaCriteria.builder().eq("userId", wxUserId).eq("appId", appId));
            // Follow and group-chat rows are keyed by the WeChat userId, while the attribute
            // delete above uses the local id.
            wxCropCustomerGroupChatUserService.delete(JpaCriteria.builder().eq("userId", wxUserId).eq("appId", appId));
        }
    }

    /**
     * department, order and isLeaderInDept are parallel lists read at the same index. For example,
     * department [1, 7], order [0, 5] and isLeaderInDept [0, 1], with only 7 in existDeptDbMap,
     * give one link: deptId 7, order 5, leader true.
     */
    private List<WxCropUserDept> parseUserDeptList(QyUser qyUser,String cropAppId,Map<Long, WxCropDept> existDeptDbMap, Map<String, WxCropUser> existUserDbMap) {
        String qyUserId = qyUser.getUserId();
        List<Long> deptIdList = qyUser.getDepartment();
        List<Long> orderList = qyUser.getOrder();
        List<Integer> isLeaderList = qyUser.getIsLeaderInDept();

        List<WxCropUserDept> userDeptList = new ArrayList<>(deptIdList.size());
        for(int i = 0; i<deptIdList.size(); i++) {
            long deptId = deptIdList.get(i);
            // Departments with no local row are skipped rather than linked.
            if(existDeptDbMap.containsKey(deptId)) {
                long order = orderList.get(i);
                // Any value above 0 counts as leader.
                boolean isLeader = isLeaderList.get(i) > 0;
                WxCropUserDept userDept = new WxCropUserDept();
                userDept.setCropAppId(cropAppId);
                userDept.setDeptId(deptId);
                userDept.setId(SequenceUtil.createUuid());
                userDept.setIsLeader(isLeader);
                userDept.setOrder(order);
                userDept.setUserId(qyUserId);

                WxCropDept dept = existDeptDbMap.get(deptId);
                if(dept != null) {
                    userDept.setWxCropDeptId(dept.getId());
                }
                WxCropUser userDb = existUserDbMap.get(qyUserId);
                if(userDb != null) {
                    userDept.setWxCropUserId(userDb.getId());
                }
                userDeptList.add(userDept);
            }
        }
        // 没有匹配的部门时默认归到根部门
        if(Checker.listIsEmpty(userDeptList)) {
            WxCropUserDept userDept = new WxCropUserDept();
            // With no known department, the user is placed in WxCropDeptService.defaultDeptId with
            // order 0 and no leader flag. wxCropDeptId is set only if that department exists
            // locally.
            long deptId = WxCropDeptService.defaultDeptId;
            userDept.setCropAppId(cropAppId);
            userDept.setDeptId(deptId);
            userDept.setId(SequenceUtil.createUuid());
            userDept.setIsLeader(false);
            userDept.setOrder(0L);
            userDept.setUserId(qyUserId);

            WxCropDept dept = existDeptDbMap.get(deptId);
            if(dept != null) {
                userDept.setWxCropDeptId(dept.getId());
            }
            WxCropUser userDb = existUserDbMap.get(qyUserId);
            if(userDb != null) {
                userDept.setWxCropUserId(userDb.getId());
            }
            userDeptList.add(userDept);
        }
        return userDeptList;
    }

    private List<WxCropUserExternalAttr> parseExternalAttrList(QyUser qyUser,Map<String, WxCropUser> existUserDbMap) {
        // Returns an empty list when there is no external profile or it has no attributes.
        QyUser.ExternalProfile externalProfile = qyUser.getExternalProfile();
        List<WxCropUserExternalAttr> externalAttrList = new ArrayList<>();
        if(externalProfile!= null) {
            List<QyUser.ExternalProfile.ExternalAttr> qyExternalAttrList = externalProfile.getExternalAttr();
            if(Checker.listNotEmpty(qyExternalAttrList)) {
                for(QyUser.ExternalProfile.ExternalAttr qyExternalAttr : qyExternalAttrList) {
                    WxCropUserExternalAttr externalAttr = new WxCropUserExternalAttr(qyExternalAttr);
                    String qyUserId = qyUser.getUserId();
                    WxCropUser userDb = existUserDbMap.get(qyUserId);
                    // existUserDbMap must hold the user. refresh guarantees this by adding new
                    // users to the map before calling this method.
                    externalAttr.setUserId(userDb.getId());
                    // The attribute takes its base fields from the owning user's appId.
                    BaseDomainUtil.initBaseDomain(externalAttr,userDb.getAppId());
                    externalAttrList.add(externalAttr);
                }
            }
        }
        return externalAttrList;
    }

}
