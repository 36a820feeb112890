/*
 * Rebuilds the ancestor chain rows for a set of departments: one row pairs a department with each
 * of its ancestors, and one pairs it with itself. save maps WeChat department ids to parents and
 * to row ids, then walks up each parent chain with findParent. It then deletes the old rows for
 * those departments and inserts the new ones, with the WeChat ids translated into row ids.
 */
package com.cyvedex.wx.service.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.domain.crop.WxCropDeptChain;
import com.cyvedex.wx.persistence.crop.WxCropDeptChainMapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxCropDeptChainService extends CrudService<WxCropDeptChain> {

    @Autowired
    private WxCropDeptChainMapper mapper;

    @Override
    public CrudMapper<WxCropDeptChain> getMapper() {
        return mapper;
    }

    public void deleteByDeptId(List<String> deptIdList) {
        mapper.delete(JpaCriteria.builder().in("deptId", deptIdList.toArray()));
    }

    public void save(List<WxCropDept> deptList) {
        if (Checker.listIsEmpty(deptList)) {
            return;
        }
        List<WxCropDeptChain> deptChainList = new LinkedList<>();

        // 部门和父部门
        Map<Long, Long> chainMap = new HashMap<>();
        Map<Long, String> idMap = new HashMap<>();
        List<String> deptIdList = new LinkedList<>();
        for (WxCropDept dept : deptList) {
            // Only departments in this list are known, so an ancestor outside it ends the walk.
            chainMap.put(dept.getDeptId(), dept.getParentId());

            deptIdList.add(dept.getId());
            // 对象id和数据库里面的id映射
            idMap.put(dept.getDeptId(), dept.getId());
        }

        for (WxCropDept dept : deptList) {
            Long deptId = dept.getDeptId();
            Long deptParentId = dept.getParentId();

            // A null or 0 parent marks a root, which gets only its self row.
            if (deptParentId != null && deptParentId != 0) {
                // For example, 3 with parent 2, 2 with parent 1 and 1 with parent 0 give the pairs
                // (3,2) and (3,1), then (3,3) from the next line.
                findParent(chainMap, deptChainList, deptId, deptId);
            }
            deptChainList.add(WxCropDeptChain.of(deptId, deptId));
        }

        // Old rows are deleted by department row id before inserting, so a re-save replaces them
        // rather than adding to them.
        this.deleteByDeptId(deptIdList);

        if (deptChainList.size() > 0) {
            for (WxCropDeptChain chain : deptChainList) {
                chain.setId(GuidGenerator.generate());
                // Translates the WeChat ids held on each chain into department row ids.
                chain.setDeptId(idMap.get(chain.getNodeId()));
                chain.setDeptParentId(idMap.get(chain.getNodeParentId()));
            }
            super.insertBatch(deptChainList);
        }
    }

    private void findParent(Map<Long, Long> chainMap, List<WxCropDeptChain> resultList, Long originalDeptId, Long deptId) {
        Long parentId = chainMap.get(deptId);
        // Stops at a null or 0 parent, or at a parent not in the map.
        if (parentId != null && parentId != 0 && chainMap.containsKey(parentId)) {
            resultList.add(WxCropDeptChain.of(originalDeptId, parentId));
            findParent(chainMap, resultList, originalDeptId, parentId);
        }
    }
}
