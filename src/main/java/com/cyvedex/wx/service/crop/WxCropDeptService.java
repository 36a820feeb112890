/*
 * Syncs the company's WeChat Work departments into WxCropDept rows and builds department trees for
 * display. The public refresh fetches the department list, turns each entry into a WxCropDept and
 * re-parents orphans to the default department (deptId 1). It then hands the list to the private
 * refresh. That method soft-deletes every department, makes sure the default department row
 * exists, and revives or inserts each fetched department. It ends by passing the list to
 * WxCropDeptChainService. The tree methods read only live rows of the current appId and can then
 * attach a user list to every node, walking the tree recursively.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.qy.model.QyDepartment;
import com.cyvedex.qy.util.QyDepartmentUtil;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.SimpleTree;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;
import com.cyvedex.wx.service.CropAppService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WxCropDeptService extends BaseService<WxCropDept> {
    private static final Logger log = LoggerFactory.getLogger(WxCropDeptService.class);

    @Autowired
    private WxCropDeptMapper mapper;
    @Autowired
    private WxCropUserService wxCropUserService;
    /**
     * Receives the whole fetched list, new and updated rows alike, at the end of every successful
     * sync.
     */
    @Autowired
    private WxCropDeptChainService wxCropDeptChainService;
    /**
     * Used only to find the CropApp when the default department row has to be created.
     */
    @Autowired
    private CropAppService cropAppService;

    @Override
    public CrudMapper<WxCropDept> getMapper() {
        return mapper;
    }

    /**
     * No isDeleted condition is added, so soft-deleted rows of this cropAppId match as well.
     */
    public List<WxCropDept> selectListByDeptIdList(String cropAppId, List<Long> deptIdList) {
        return mapper.selectList(JpaCriteria.builder()
            .eq("cropAppId", cropAppId)
            .in("deptId", deptIdList.toArray())
        );
    }

    /**
     * Removes the row outright, unlike refresh, which only sets isDeleted; returns whatever the
     * mapper's delete returns.
     */
    public Integer deleteByDeptId(String cropAppId, String deptId) {
        return mapper.delete(JpaCriteria.builder().eq("cropAppId", cropAppId).eq("deptId", deptId));
    }

    // 定义默认部门id
    public static final long defaultDeptId = 1;
    /**
     * 刷新企业微信部门
     */
    @Transactional
    public List<WxCropDept> refresh(String accessToken, String appId, String cropAppId) {
        // Every row built here carries this updateNo; rows that end up inserted keep it, while
        // rows that are updated get the private refresh's own updateNo instead.
        String updateNo = SequenceUtil.createUuid();
        List<WxCropDept> deptList = new LinkedList<>();
        Long parentId = null;
        List<QyDepartment> list = QyDepartmentUtil.getDepartmentList(accessToken, parentId);
        // An empty fetch soft-deletes every department of this cropAppId with deptId above 1, so
        // the default department survives, and returns null rather than an empty list.
        if(Checker.listIsEmpty(list)) {
            log.warn("同步部门警告：该应用未设置任何部门");
            mapper.updateSelective(JpaCriteria.builder()
                .eq("cropAppId", cropAppId)
                .set("isDeleted", true)
                .gt("deptId", defaultDeptId)
            );
            return null;
        }

        for (QyDepartment e : list) {
            WxCropDept dept = new WxCropDept();
            BaseDomainUtil.initBaseDomain(dept, appId);
            BeanUtils.copyProperties(e, dept);
            // deptId is set explicitly from the department's id, because the id property of
            // WxCropDept is the row key, filled in later for reused rows.
            dept.setDeptId(e.getId());
            dept.setCropAppId(cropAppId);
            dept.setUpdateNo(updateNo);
            dept.setParentId(e.getParentId());
            deptList.add(dept);
        }

        // Only live rows of this appId and cropAppId count as existing parents in the orphan check
        // below.
        JpaCriteria criteria = JpaCriteria.builder()
            .eq("appId", appId)
            .eq("cropAppId", cropAppId)
            .eq("isDeleted", false);

        List<WxCropDept> existDeptDbList = mapper.selectList(criteria);
        Map<Long, WxCropDept> existDeptDbMap = Collects.of(existDeptDbList).toMap(WxCropDept::getDeptId);
        // 设置新部门父id：父id既不在本次获取的部门列表中，也不在既有部门列表中时，赋予默认值
        setDefaultDeptParentId(deptList, existDeptDbMap);
        // Errors in the private refresh are logged and rethrown, so the transaction is rolled back
        // and the caller sees the failure.
        refresh(deptList);
        // Rows that matched an existing department now carry that row's id, which the private
        // refresh copied back.
        return deptList;
    }

    /**
     * Requires a non-empty list, which the public refresh guarantees by returning early; cropAppId
     * and appId are taken from the first element for the whole batch.
     */
    private void refresh(List<WxCropDept> qyDeptList) {
        try {
            log.error("同步部门...自建应用设置的部门： {}", SimpleJackson.toJson(qyDeptList));

            String corpId = qyDeptList.get(0).getCropAppId();
            String appId = qyDeptList.get(0).getAppId();
            // Marking everything deleted first and reviving each fetched department below leaves
            // departments that vanished upstream deleted; deptId 1 is excluded by the gt
            // condition.
            mapper.updateSelective(JpaCriteria.builder()
                .eq("cropAppId", corpId)
                .set("isDeleted", true)
                .gt("deptId", defaultDeptId)
            );

            // 既有部门列表
            List<WxCropDept> existDeptDbList = mapper.selectList(JpaCriteria.builder()
                .eq("cropAppId", corpId)
            );

            // key为部门id，方便查询
            Map<Long, WxCropDept> existDeptDbMap = Collects.of(existDeptDbList).toMap(WxCropDept::getDeptId);

            // Runs before the loop, so a fetched deptId 1 finds the freshly inserted default row
            // in the map and is updated rather than inserted.
            ensureDefaultParentDept(appId, existDeptDbMap);

            List<WxCropDept> newDeptList = new ArrayList<>(16);
            Date now = new Date();
            String updateNo = SequenceUtil.createUuid();

            StringBuffer refreshLog = new StringBuffer("\r\n");
            // Example: fetched deptIds 1, 2 and 7 with rows for 1 and 2 in the map: 1 and 2 are
            // updated in place and 7 goes into the batch insert.
            for(WxCropDept qyDept : qyDeptList) {
                Long deptId = qyDept.getDeptId();
                WxCropDept existDeptDb = existDeptDbMap.get(deptId);
                if(existDeptDb == null) {
                    newDeptList.add(qyDept);
                    refreshLog.append("新增部门：").append(qyDept.getName()).append("-").append(qyDept.getDeptId()).append("\r\n");
                    continue;
                }

                // key值有相同的数据，则可能不是真实的新增数据，而是原始已删除数据，也可能是微信端尚未删除的数据
                WxCropDept param = new WxCropDept();
                param.setId(existDeptDb.getId());
                param.setIsDeleted(false);
                param.setUpdateTime(now);
                param.setName(qyDept.getName());
                param.setEngName(qyDept.getEngName());
                param.setOrder(qyDept.getOrder());
                param.setUpdateNo(updateNo);
                param.setParentId(qyDept.getParentId());
                mapper.updateSelective(param);
                // Copying the row id back lets the chain service and the caller see the persistent
                // id of reused departments.
                qyDept.setId(existDeptDb.getId());
                refreshLog.append("更新部门：").append(qyDept.getName()).append("-").append(qyDept.getDeptId()).append("\r\n");
            }
            log.error(refreshLog.toString());

            if(Checker.listNotEmpty(newDeptList)) {
                mapper.insertBatch(newDeptList);// 批量插入，有数据的情况时才插入
            }
            wxCropDeptChainService.save(qyDeptList);
        } catch(Exception e) {
            log.error("同步部门出错，{}", e);
            throw e;
        }
    }

    /**
     * Depth-first walk that marks every node isTree false and loads its users by the node's row id
     * and the authenticated user's store id, one query per node.
     */
    public void cropDeptTreeSetUserList(List<? extends WxCropDeptResponse> treeList) {
        if (treeList != null) {
            String storeId = authenticationUser.getStoreId();
            for (WxCropDeptResponse wxCropDept : treeList) {
                wxCropDept.setIsTree(false);
                wxCropDept.setUserList(wxCropUserService.selectCropUserByDeptId(wxCropDept.getId(), storeId));
                if (wxCropDept.getChilds() != null) {
                    cropDeptTreeSetUserList((List<? extends WxCropDeptResponse>) wxCropDept.getChilds());
                }
            }
        }
    }

    /**
     * Same walk as cropDeptTreeSetUserList, but users are loaded through the app-user query, which
     * also takes the current appId.
     */
    public void cropDeptTreeSetAppUserList(List<? extends WxCropDeptResponse> treeList) {
        if (treeList != null) {
            String storeId=authenticationUser.getStoreId();
            for (WxCropDeptResponse wxCropDept : treeList) {
                wxCropDept.setIsTree(false);
                wxCropDept.setUserList(wxCropUserService.selectCropAppUserByDeptId(getAppId(),wxCropDept.getId(), storeId));
                if (wxCropDept.getChilds() != null) {
                    cropDeptTreeSetAppUserList((List<? extends WxCropDeptResponse>) wxCropDept.getChilds());
                }
            }
        }
    }

    /**
     * 获得部门树
     */
    public List<WxCropDeptResponse> getDetTreeList() {
        // Reads only id, name, deptId and parent_id of live rows for the current appId, sorted by
        // order before the tree is built.
        List<WxCropDeptResponse> wxCropDepts = selectList(
            JpaCriteria.builder()
                .select("id, name, deptId, parent_id")
                .eq("isDeleted", false)
                .eq("appId",getAppId())
                .orderBy("order"),
            WxCropDeptResponse.class
        );
        // Every node starts with isTree true; the user-list walkers above switch it to false.
        wxCropDepts.forEach((WxCropDeptResponse wxCropDept) -> wxCropDept.setIsTree(true));
        SimpleTree<WxCropDeptResponse> simpleTree = new SimpleTree<>();
        return simpleTree.initTree(wxCropDepts);
    } 

    /**
     * 设置默认父部门，
     * 父部门既不在待入库部门中，也不在既有部门中时，将其父部门设为默认部门
     * 
     * @param qyDeptList 待入库的部门数据
     * @param existDeptDbMap 已存在的部门信息
     */
    private void setDefaultDeptParentId(List<WxCropDept> qyDeptList, Map<Long, WxCropDept> existDeptDbMap) {
        // Parents are looked up in the fetched list itself, so a parent arriving in the same sync
        // keeps its children.
        Map<Long, WxCropDept> qyDeptMap = Collects.of(qyDeptList).toMap(WxCropDept::getDeptId);
        for(WxCropDept e : qyDeptList) {
            Long parentId = e.getParentId();
            // A parentId of 0 marks a top-level department and is left as it is.
            if(parentId == 0) {
                continue;
            }
            if(qyDeptMap.containsKey(parentId)) {
                continue;
            }

            if(existDeptDbMap.containsKey(parentId)) {
                continue;
            }
            // 如果父部门不在当前列表中，也不在已有的部门db中，则将其归属到默认部门
            e.setParentId(defaultDeptId);
        }

    }

    /**
     * 确保默认部门存在
     */
    private void ensureDefaultParentDept(String appId, Map<Long, WxCropDept> existDeptDbMap) {
        // The map given by the private refresh also holds deleted rows, so any existing deptId 1
        // row, deleted or not, stops the insert.
        if(existDeptDbMap.containsKey(defaultDeptId)) {
            return;
        }

        WxCropDept defaultDept = new WxCropDept();
        BaseDomainUtil.initBaseDomain(defaultDept, appId);
        CropApp cropApp = cropAppService.selectContact(appId);
        Checker.checkCondition(cropApp == null, "初始化默认部门失败：该应用尚未配置企微自建应用，需要先配置自建应用后再同步部门");
        defaultDept.setDeptId(defaultDeptId);
        // The cropAppId comes from the CropApp's cropId rather than from the department list.
        defaultDept.setCropAppId(cropApp.getCropId());
        // A very large order value keeps the default department after real departments when sorted
        // by ascending order.
        defaultDept.setOrder((long)100000000); // 设置足够大的排序
        defaultDept.setParentId((long)0); // 默认部门的父id为0
        defaultDept.setUpdateNo("默认创建");
        mapper.insert(defaultDept);
        // Adding the new row to the caller's map lets the caller's loop treat deptId 1 as
        // existing.
        existDeptDbMap.put(defaultDept.getDeptId(), defaultDept);
    }
}
