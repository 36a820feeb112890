/*
 * Manages WeChat message templates together with their keyword/data items and the per-app record
 * holding the WeChat template id, using the template mapper plus the item and app services.
 * Reading goes through selectByType2, which turns a template's items into parallel keyword and
 * data arrays. insert and update each run in one transaction, so a template, its items and its app
 * record are written together.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.domain.WxMsgTemplateApp;
import com.cyvedex.wx.domain.WxMsgTemplateItem;
import com.cyvedex.wx.model.MessgaeTemplateResponse;
import com.cyvedex.wx.persistence.WxMsgTemplateMapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WxMsgTemplateService extends BaseService<WxMsgTemplate> {

    @Autowired
    private WxMsgTemplateMapper mapper;
    @Autowired
    private WxMsgTemplateAppService wxMsgTemplateAppService;
    @Autowired
    private WxMsgTemplateItemService wxMsgTemplateItemService;

    @Override
    public CrudMapper<WxMsgTemplate> getMapper() {
        return mapper;
    }

    public List<WxMsgTemplate> page(Page page) {
        return this.mapper.page(page);
    }

    public WxMsgTemplate selectByType(String type, Integer serviceType, String appId) {
        return this.mapper.selectByType(type, serviceType, appId);
    }

    /**
     * 获取消息模板
     * @param type 类型
     * @return MessgaeTemplateResponse
     */
    public MessgaeTemplateResponse selectByType2(String type, int serviceType, String appId) {
        // The lookup matches on app id, service type and template type together, so the same type
        // can have a separate template per app and service.
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId)
                .eq("serviceType", serviceType)
                .eq("type", type);
        WxMsgTemplate messageTemplate = mapper.select(criteria);
        // Stops with the type in the message when no template matches, before its id is used to
        // fetch the items.
        Checker.checkCondition(messageTemplate == null, type + "消息模板未配置");

        List<WxMsgTemplateItem> messageTemplateItemList = wxMsgTemplateItemService.selectByTemplateId(messageTemplate
                .getId());
        Checker.checkCondition(Checker
                .listIsEmpty(messageTemplateItemList), messageTemplate.getName() + "模板配置丢失");

        // Both arrays are sized from the item list and filled in the same loop, so keywords[i] and
        // datas[i] always belong to one item; items [(k1,d1),(k2,d2)] give keywords {k1,k2} and
        // datas {d1,d2} in list order.
        String[] keywords = new String[messageTemplateItemList.size()];
        String[] datas = new String[messageTemplateItemList.size()];
        int index = 0;
        for (WxMsgTemplateItem messageTemplateItem : messageTemplateItemList) {
            keywords[index] = messageTemplateItem.getKeyword();
            datas[index] = messageTemplateItem.getData();
            index++;
        }
        MessgaeTemplateResponse response = new MessgaeTemplateResponse();
        response.setDatas(datas);
        response.setKeywords(keywords);
        response.setWechatTemplateId(messageTemplate.getTemplateId());

        return response;
    }

    /**
     * 新增消息模板，有配置项时同时保存配置项和当前应用的微信模板ID
     * @param vo wxMsgTemplate
     * @return 影响行数
     */
    @Override
    @Transactional
    public int insert(WxMsgTemplate vo) {
        // The base insert runs first because the items and the app record below reference vo's id.
        int row = super.insert(vo);

        List<WxMsgTemplateItem> itemList = vo.getTemplateItemList();
        // Items and the app record are written only when items are supplied; a template saved
        // without items gets its app record later, in update.
        if (itemList != null && itemList.size() > 0) {
            itemList.forEach(e -> {
                // Any id sent by the caller is replaced by a fresh GUID, and each item is linked
                // to the parent template.
                e.setId(GuidGenerator.generate());
                e.setWxMsgTemplateId(vo.getId());
            });

            wxMsgTemplateItemService.insertBatch(itemList);

            // The app record stores the WeChat template id for the current app taken from
            // getAppId.
            wxMsgTemplateAppService.insert(vo.getId(), vo.getWxTemplateId(), this.getAppId());
        }

        return row;
    }

    /**
     * 更新消息模板
     * @param vo vo
     * @return int
     */
    @Override
    @Transactional
    public int update(WxMsgTemplate vo) {
        int row = super.update(vo);

        // 更新微信模板ID
        WxMsgTemplateApp wxMsgApp = wxMsgTemplateAppService.selectBy(vo.getId(), vo.getAppId());
        // A template saved without items has no app record yet, so it gets one here. Otherwise
        // the app record is written only when the WeChat template id actually changed.
        // StringUtils.equals treats two nulls as equal, so null to null is no change.
        if (wxMsgApp == null) {
            wxMsgTemplateAppService.insert(vo.getId(), vo.getWxTemplateId(), vo.getAppId());
        } else if (!StringUtils.equals(wxMsgApp.getWxTemplateId(), vo.getWxTemplateId())) {
            wxMsgApp.setWxTemplateId(vo.getWxTemplateId());
            wxMsgTemplateAppService.update(wxMsgApp);
        }

        // 更新消息配置项
        List<WxMsgTemplateItem> lists = wxMsgTemplateItemService.selectByTemplateId(vo.getId());
        // Stored items keyed by id; entries are removed as incoming items claim them, so whatever
        // is left afterwards is the set to delete.
        Map<String, WxMsgTemplateItem> itemMap = new HashMap<>();
        if (lists != null && lists.size() > 0) {
            lists.forEach(e -> itemMap.put(e.getId(), e));
        }

        List<WxMsgTemplateItem> itemList = vo.getTemplateItemList();
        // When no items are sent, the stored items are left as they are rather than deleted.
        if (itemList != null && itemList.size() > 0) {
            List<WxMsgTemplateItem> insertList = new LinkedList<>();
            List<WxMsgTemplateItem> updateList = new LinkedList<>();

            itemList.forEach(e -> {
                String itemId = e.getId();
                // An item counts as existing only if its id is non-blank and belongs to this
                // template's stored items; otherwise it is inserted as new with a fresh id.
                // Example: stored A and B, incoming A and one item without id, gives one update
                // (A), one insert and one delete (B).
                if (StringUtils.isNotBlank(itemId) && itemMap.containsKey(itemId)) {
                    updateList.add(e);
                    itemMap.remove(itemId);
                } else {
                    e.setId(GuidGenerator.generate());
                    e.setWxMsgTemplateId(vo.getId());
                    insertList.add(e);
                }
            });

            if (insertList.size() > 0) {
                wxMsgTemplateItemService.insertBatch(insertList);
            }

            // Deletes run before updates, and neither runs when there is nothing to do.
            if (updateList.size() > 0 || itemMap.size() > 0) {
                if (itemMap.size() > 0) {
                    for (WxMsgTemplateItem item : itemMap.values()) {
                        wxMsgTemplateItemService.deleteById(item.getId());
                    }
                }
                updateList.forEach(e -> wxMsgTemplateItemService.update(e));
            }
        }

        return row;
    }
}
