/*
 * MyBatis mapper for OpenEnterpriseChatRule rows. It adds a paged query that returns
 * OpenEnterpriseChatRuleResponse views.
 */
package com.cyvedex.wx.persistence.crop;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.OpenEnterpriseChatRule;
import com.cyvedex.wx.model.crop.OpenEnterpriseChatRuleResponse;

import java.util.List;

@MyBatisJpaMapper
public interface OpenEnterpriseChatRuleMapper extends CrudMapper<OpenEnterpriseChatRule> {

    /**
     * The Page is the lone unannotated parameter, so the mapped statement reads its properties
     * directly by name.
     */
    List<OpenEnterpriseChatRuleResponse> page(Page page);

}
