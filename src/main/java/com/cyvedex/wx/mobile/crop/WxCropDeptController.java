/*
 * Builds the department tree for the current app from departments not marked deleted, ordered by
 * their order field. Each department is flagged as a tree node and nested by SimpleTree. The two
 * endpoints share this tree and differ only in the service call that then attaches either members
 * or app members to it.
 */
package com.cyvedex.wx.mobile.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.SimpleTree;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.service.crop.WxCropDeptService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WxCropDeptController extends SimpleController {

    @Autowired
    private WxCropDeptService wxCropDeptService;

    @GetMapping("/api/v1/crop-dept/trees")
    public RestResponse trees() {
        List<WxCropDeptResponse> treeList = getDetTreeList();
        wxCropDeptService.cropDeptTreeSetUserList(treeList);
        return RestResponse.success(treeList);
    }

    private List<WxCropDeptResponse> getDetTreeList() {
        // Only the id, name, deptId and parent_id columns are selected, so other fields on each
        // response stay unset. The rows are ordered before the tree is built.
        List<WxCropDeptResponse> wxCropDepts = wxCropDeptService.selectList(JpaCriteria.builder()
                                                                                   .select("id, name, deptId, parent_id")
                                                                                   .eq("isDeleted", false)
                                                                                   .eq("appId", getAppId())
                                                                                   .orderBy("order")
                                                                                   ,WxCropDeptResponse.class);
        // Each department is flagged as a tree node before the nodes are nested.
        wxCropDepts.forEach(wxCropDept -> wxCropDept.setIsTree(true));
        SimpleTree<WxCropDeptResponse> simpleTree = new SimpleTree();
        // The nested list returned here is what both endpoints enrich and return.
        return simpleTree.initTree(wxCropDepts);
    }

    @GetMapping("/api/v1/crop-dept/appUserTrees")
    public RestResponse appUserTrees() {
        List<WxCropDeptResponse> treeList = getDetTreeList();
        // 为每一个部门赋上应用员工信息
        wxCropDeptService.cropDeptTreeSetAppUserList(treeList);
        return RestResponse.success(treeList);
    }
}
