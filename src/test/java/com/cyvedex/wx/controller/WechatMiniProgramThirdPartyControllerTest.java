/*
 * Runs a tenant's mini program through the platform's third-party endpoints. Before each test a
 * wx_app row for the fixed WeChat id is inserted under a fresh appId, and after each test it is
 * deleted. Every call goes through call(), which adds the tenant header, requires code 200 and
 * returns the data as text. mini() reads the WeChat API's reported state so the tests can check
 * what each call changed there. The steps in shipCode depend on their order: a commit comes before
 * an audit, and an audit passes before a release.
 */
package com.cyvedex.wx.controller;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

/**
 * J6, J7, J9: a tenant's mini program (the seed's, with its own secret) has its code shipped,
 * its settings changed and images uploaded through the platform; the stand-in's state shows
 * what each call did.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WechatMiniProgramThirdPartyControllerTest {

    /**
     * The WeChat app id that each test's wx_app row is given and that mini() searches the WeChat
     * API state for.
     */
    private static final String MINI = "wx9d8c7b6a5f4e3d21";
    private static final String PATH = "/api/admin/v1/WechatMiniProgramThirdParty/";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.api-url}")
    private String apiUrl;

    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own
     * tenant appId.
     */
    private final String appId = UUID.randomUUID().toString();

    @BeforeEach
    void authorise() {
        // Service type 3 and status 1 make the row an authorised mini program for this tenant; its
        // id is the appId.
        jdbc.update("INSERT INTO wx_app (id, wx_app_id, wx_app_secret, service_type, status, app_id, is_deleted) VALUES (?, ?, ?, 3, 1, ?, 0)",
                appId, MINI, "9d8c7b6a5f4e3d21c0b1a2f3e4d5c6b7", appId);
    }

    @AfterEach
    void unauthorise() {
        // other jobs look the mini program up by its WeChat id alone
        jdbc.update("DELETE FROM wx_app WHERE app_id = ?", appId);
    }

    @Test
    void shipCode() throws Exception {
        // The first commit passes extJson naming the program; the later commit at 1.0.1 leaves it
        // out.
        call(post(PATH + "commitCode").param("templateId", "1").param("extJson", "{\"extAppid\":\"" + MINI + "\"}")
                .param("userVersion", "1.0.0").param("userDesc", "first"), "上传成功");
        // The page list is checked as the exact JSON text that the endpoint returns in data.
        call(get(PATH + "getPage"), "[\"pages/index/index\",\"pages/mine/mine\"]");
        byte[] qr = mvc.perform(get(PATH + "getQRCode").header("appId", appId).param("path", "pages/index/index"))
                .andExpect(header().string("Content-disposition", "attachment; filename=\"QRCode.jpg\""))
                .andReturn().getResponse().getContentAsByteArray();
        // The returned QR code image is expected to be 168 pixels wide.
        assertEquals(168, ImageIO.read(new ByteArrayInputStream(qr)).getWidth());

        String item = "{\"address\":\"pages/index/index\",\"tag\":\"商城\",\"first_id\":304,\"second_id\":786,\"title\":\"首页\"}";
        // A null expected value makes call() return the audit id without checking it.
        String auditId = call(post(PATH + "submitAudit").param("feedbackInfo", "first").contentType(MediaType.APPLICATION_JSON).content(item), null);
        JSONObject audit = mini().getJSONArray("audits").stream().map(a -> (JSONObject) a).filter(a -> auditId.equals(a.getString("auditid"))).findFirst().get();
        assertEquals("首页", audit.getJSONArray("item_list").getJSONObject(0).getString("title"));
        // An audit that was just submitted reports status 2.
        mvc.perform(get(PATH + "auditid").header("appId", appId).param("auditid", auditId)).andExpect(jsonPath("$.data.status").value(2));
        // Three speed-ups are expected to be left before speedAudit uses one.
        mvc.perform(get(PATH + "queryQuota").header("appId", appId)).andExpect(jsonPath("$.data.speedup_rest").value(3));
        call(post(PATH + "speedAudit").param("auditId", auditId), "加急成功");
        // After the speed-up the latest audit reports status 0, which lets the release that
        // follows go through.
        mvc.perform(get(PATH + "getLatestAuditstatus").header("appId", appId)).andExpect(jsonPath("$.data.status").value(0));
        call(post(PATH + "release"), "发布成功");

        call(post(PATH + "commitCode").param("templateId", "1").param("userVersion", "1.0.1").param("userDesc", "second"), "上传成功");
        // The second version is submitted and then withdrawn, so a new audit is needed before it
        // can be released.
        call(post(PATH + "submitAudit").param("feedbackInfo", "second"), null);
        call(get(PATH + "undoCodeAudit"), "撤回成功");
        // The inner submitAudit runs first, and its returned audit id is what speedAudit speeds
        // up.
        call(post(PATH + "speedAudit").param("auditId", call(post(PATH + "submitAudit").param("feedbackInfo", "again"), null)), "加急成功");
        call(post(PATH + "release"), "发布成功");
        assertEquals("1.0.1", mini().getJSONObject("release").getString("user_version"));
        call(get(PATH + "revertCodeRelease"), "回退成功");
        call(post(PATH + "setWeAppSupportVersion").param("version", "2.20.1"), "设置成功");
        JSONObject mini = mini();
        // The revert brings the release back to 1.0.0, the version before 1.0.1.
        assertEquals("1.0.0", mini.getJSONObject("release").getString("user_version"));
        assertEquals("2.20.1", mini.getString("support_version"));
    }

    @Test
    void configure() throws Exception {
        // The domain is unique to this tenant, so it must be the last entry, [-1], of both lists
        // after it is added.
        String domain = "https://" + appId + ".example";
        call(post(PATH + "modifyDomain").param("action", "add").param("requestdomain", domain).param("downloaddomain", domain), "操作成功");
        mvc.perform(get(PATH + "getDomain").header("appId", appId))
                .andExpect(jsonPath("$.data.requestdomain[-1]").value(domain)).andExpect(jsonPath("$.data.downloaddomain[-1]").value(domain));

        mvc.perform(get(PATH + "getAllCategories").header("appId", appId)).andExpect(jsonPath("$.data").value(containsString("服装/鞋/箱包")));
        // Category 304 with subcategory 786 matches the first_id and second_id used by the audit
        // item in shipCode.
        call(post(PATH + "addCategory").param("categories", "[{\"first\":304,\"second\":786}]"), "添加成功");
        mvc.perform(get(PATH + "getCategory").header("appId", appId)).andExpect(jsonPath("$.data").value(containsString("\"second\":786")));

        String wechatId = "wx_" + appId;
        // A WeChat id made from the appId keeps the tester unique to this run.
        call(post(PATH + "bindTester").param("wechatid", wechatId), "绑定成功");
        String members = call(get(PATH + "memberAuth"), null);
        // The tester's userstr is known only from the WeChat API state, and it is the value that
        // memberAuth lists and unbindTester takes.
        String userStr = mini().getJSONArray("testers").stream().map(t -> (JSONObject) t)
                .filter(t -> wechatId.equals(t.getString("wechatid"))).findFirst().get().getString("userstr");
        assertTrue(members.contains(userStr));
        call(post(PATH + "unbindTester").param("userStr", userStr), "解绑成功");
        // After unbinding, the member list must no longer contain that userstr.
        assertFalse(call(get(PATH + "memberAuth"), null).contains(userStr));
    }

    @Test
    void uploadAndFetchImage() throws Exception {
        // A 12 by 7 image with a single red pixel at (3, 2) lets the round trip check both its
        // size and the content of that pixel.
        BufferedImage image = new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 2, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The multipart part is named "file"; the returned data is the media id, passed back to
        // getMedia.
        String mediaId = call(multipart(PATH + "uploadMedia").file(new MockMultipartFile("file", "logo.png", "image/png", png.toByteArray())), null);
        byte[] back = mvc.perform(get(PATH + "getMedia").header("appId", appId).param("mediaId", mediaId)).andReturn().getResponse().getContentAsByteArray();
        BufferedImage got = ImageIO.read(new ByteArrayInputStream(back));
        assertEquals(12, got.getWidth());
        // getRGB returns ARGB, so the mask drops the alpha byte before comparing with pure red.
        assertEquals(0xFF0000, got.getRGB(3, 2) & 0xFFFFFF);
    }

    /** Calls for the tenant; checks the data when it is given and returns it. */
    private String call(MockHttpServletRequestBuilder request, String data) throws Exception {
        // The tenant header is added here, so callers pass only the path and the parameters.
        JSONObject answer = JSON.parseObject(mvc.perform(request.header("appId", appId)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
        // The whole answer is the failure message, so a refused call shows its message.
        assertEquals(200, answer.getIntValue("code"), answer.toJSONString());
        if (data != null) {
            assertEquals(data, answer.getString("data"));
        }
        return answer.getString("data");
    }

    /**
     * The full state is fetched on every call, so each read reflects all calls made so far; get()
     * throws if the program is missing.
     */
    private JSONObject mini() {
        JSONObject state = JSON.parseObject(new RestTemplate().getForObject(apiUrl + "/stand-in/state", String.class));
        return state.getJSONArray("apps").stream().map(a -> (JSONObject) a).filter(a -> MINI.equals(a.getString("appid"))).findFirst().get();
    }
}
