/*
 * Exercises the session-archive key configuration end to end. A private and a public PEM are
 * uploaded as multipart files with a corp id, then replaced, downloaded, paged and soft-deleted.
 * Every call carries a fresh random appId header, so rows from other runs never match. The id
 * returned by add is passed to each later call. The final get shows the row is still readable
 * after delete, with its flag set and the replaced corp id kept.
 */
package com.cyvedex.wx.controller.crop;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

import com.jayway.jsonpath.JsonPath;

/**
 * J22: a corp's session-archive key pair is uploaded, replaced, downloaded back as the files it
 * came from, and soft-deleted.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropWechatConfigControllerTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Builds a multipart part whose form field is name and whose file name is name plus .pem. The
     * content is text as UTF-8 bytes, so the downloads can be compared as plain strings.
     */
    private static MockMultipartFile pem(String name, String text) {
        return new MockMultipartFile(name, name + ".pem", "application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void uploadReplaceDownloadDelete() throws Exception {
        String appId = UUID.randomUUID().toString();
        String added = mvc.perform(multipart("/api/admin/v1/wxCropWechatConfig/add").file(pem("privateKeyFile", "private-1"))
                .file(pem("publicKeyFile", "public-1")).param("cropId", "ww2a3b4c5d6e7f8091").header("appId", appId))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        String id = JsonPath.read(added, "$.data.id");
        // Update answers 1 and must replace both files and the cropId, because the downloads and
        // the final get expect the second pair and the second corp id.
        mvc.perform(multipart("/api/admin/v1/wxCropWechatConfig/update").file(pem("privateKeyFile", "private-2"))
                .file(pem("publicKeyFile", "public-2")).param("cropId", "ww9f8e7d6c5b4a3021").param("id", id).header("appId", appId))
                .andExpect(jsonPath("$.data").value(1));

        // type=1 selects the public key, served as app_public_key.pem. With no type, the private
        // key comes back as pkcs8.pem.
        mvc.perform(get("/api/admin/v1/wxCropWechatConfig/download").param("id", id).param("type", "1").header("appId", appId))
                .andExpect(header().string("content-disposition", "attachment;filename=app_public_key.pem"))
                .andExpect(content().string("public-2"));
        mvc.perform(get("/api/admin/v1/wxCropWechatConfig/download").param("id", id).header("appId", appId))
                .andExpect(header().string("content-disposition", "attachment;filename=pkcs8.pem"))
                .andExpect(content().string("private-2"));
        // pageSize 1 is enough to find the row, since this random tenant owns only the one config
        // added above.
        mvc.perform(get("/api/admin/v1/wxCropWechatConfig/page").param("pageSize", "1").header("appId", appId))
                .andExpect(jsonPath("$.data.list[0].id").value(id));

        mvc.perform(post("/api/admin/v1/wxCropWechatConfig/delete").param("id", id).header("appId", appId))
                .andExpect(jsonPath("$.data").value(1));
        mvc.perform(get("/api/admin/v1/wxCropWechatConfig/get").param("id", id).header("appId", appId))
                .andExpect(jsonPath("$.data.isDeleted").value(true))
                .andExpect(jsonPath("$.data.cropId").value("ww9f8e7d6c5b4a3021"));
    }
}
