/*
 * Reads the field items of message templates. Both queries sort items by their sort column,
 * ascending, and getKeywords turns a list into an array of keywords in that same order.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.WxMsgTemplateItem;
import com.cyvedex.wx.persistence.WxMsgTemplateItemMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgTemplateItemService extends CrudService<WxMsgTemplateItem>{
    
    @Autowired
    private WxMsgTemplateItemMapper mapper;
    
    @Override
    public CrudMapper<WxMsgTemplateItem> getMapper() {
        return mapper;
    }
    
    public List<WxMsgTemplateItem> selectByTemplateId(String templateId) {
        return mapper.selectList(JpaCriteria.builder().eq("wxMsgTemplateId", templateId).orderBy("sort asc"));
    }
    
    public String[] getKeywords(List<WxMsgTemplateItem> list) {
        // The array has one slot per item, in list order; an empty list yields an empty array.
        String[] keywords = new String[list.size()];
        int index = 0;
        for(WxMsgTemplateItem item:list) {
            keywords[index++] = item.getKeyword();
        }
        return keywords;
    }
    
    public List<WxMsgTemplateItem> selectByTemplateIdList(List<String> templateIdList) {
        JpaCriteria jpaCriteria = JpaCriteria.builder().orderBy("sort asc");

        // With a null or empty id list no in-filter is added, so every item of every template is
        // returned, ordered by sort.
        if (templateIdList != null && templateIdList.size() > 0) {
            jpaCriteria.in("wxMsgTemplateId", templateIdList.toArray());
        }

        return mapper.selectList(jpaCriteria);
    }
}
