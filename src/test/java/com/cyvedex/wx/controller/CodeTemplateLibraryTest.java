/*
 * Turns template draft 2 of the platform's code library into a template and then deletes it, using
 * only the third-party admin endpoints with no tenant header. Each step depends on the one before:
 * the new template id is found in the template list by its draft_id and then used for both delete
 * calls.
 */
package com.cyvedex.wx.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * J8: a code draft becomes a template of the platform's library and is deleted again. The
 * component token comes from the "production" copy, which is this program on its real port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class CodeTemplateLibraryTest {

    private static final String PATH = "/api/admin/v1/WechatMiniProgramThirdParty/";

    @Autowired
    private MockMvc mvc;

    @Test
    void addDraftToTemplatesThenDelete() throws Exception {
        // The draft list must contain draft 2 with user version 1.1.0 before it is added.
        mvc.perform(get(PATH + "getTemplateDraftList")).andExpect(jsonPath("$.data[?(@.draft_id == 2)].user_version").value("1.1.0"));
        mvc.perform(post(PATH + "addToTemplate").param("draftId", "2")).andExpect(jsonPath("$.data").value("添加成功"));
        String list = mvc.perform(get(PATH + "getTemplateList")).andReturn().getResponse().getContentAsString();
        // Every template made from draft 2 matches the filter, and reduce keeps the last one in
        // list order, so templates left by earlier runs do not hide the one just added.
        String templateId = JSON.parseObject(list).getJSONArray("data").stream().map(t -> JSON.parseObject(JSON.toJSONString(t)))
                .filter(t -> t.getIntValue("draft_id") == 2).reduce((a, b) -> b).get().getString("template_id");

        mvc.perform(post(PATH + "deleteTemplate").param("templateId", templateId)).andExpect(jsonPath("$.data").value("删除成功"));
        // A second delete of the same id fails, which shows that the first delete removed it.
        mvc.perform(post(PATH + "deleteTemplate").param("templateId", templateId)).andExpect(jsonPath("$.message").value("删除失败"));
        // The template id is a number, so it is placed in the filter unquoted.
        mvc.perform(get(PATH + "getTemplateList")).andExpect(jsonPath("$.data[?(@.template_id == " + templateId + ")]").isEmpty());
    }
}
