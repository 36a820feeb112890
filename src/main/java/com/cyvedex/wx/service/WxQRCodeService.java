/*
 * Finds or generates WeChat QR codes and mini-program codes, records them as WxQRCode rows scoped
 * to the current app, and returns them or their image URLs. getQRCode and getPathByMobile look a
 * row up by its fields and, on a miss, fall through to one of the insertWxQRCode variants. Those
 * variants render the code through SmallProgramUtil, upload the image with FileUploadUtil to file
 * server "1" under a per-app folder, and insert the row. createWxQRCode only builds the unsaved
 * entity that those variants fill in and store.
 */
package com.cyvedex.wx.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxQRCode;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.enums.WxQRCodeNameEnum;
import com.cyvedex.wx.enums.WxQRCodeSourceTypeEnum;
import com.cyvedex.wx.enums.WxQRCodeTypeEnum;
import com.cyvedex.wx.persistence.WxQRCodeMapper;
import com.cyvedex.wx.token.SmallProgramUtil;

import java.awt.image.BufferedImage;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WxQRCodeService extends BaseService<WxQRCode> {

    private static final Logger log = LoggerFactory.getLogger(WxQRCodeService.class);

    @Autowired
    private WxQRCodeMapper wxQRcodeMapper;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private WxAppService wxAppService;

    @Override
    public CrudMapper<WxQRCode> getMapper() {
        return wxQRcodeMapper;
    }

    /**
     * 获取二维码
     * @param name 二维码名称
     * @param type 二维码类型
     * @param sourceId 业务ID
     * @param sourceType 业务类型
     * @param scene scene
     * @return WxQRCode
     */
    public WxQRCode getQRCode(String name, String type, String sourceId, String sourceType, String scene) {
        // The short overloads pass null for path, storeId and fileName, so path falls back to the
        // default for the name.
        return getQRCode(name, type, sourceId, sourceType, scene, null, null, null);
    }

    public WxQRCode getQRCode(String name, String type, String sourceId, String sourceType, String scene,
            String path) {
        return getQRCode(name, type, sourceId, sourceType, scene, path, null,
                null);
    }

    /**
     * 查询二维码，如果不存在则尝试生成二维码并入库
     */
    public WxQRCode getQRCode(String name, String type, String sourceId, String sourceType, String scene,
            String path, String storeId, String fileName) {
        // Name and type are required, and the name must be one known to WxQRCodeNameEnum, since
        // the default path is taken from there.
        Shift.throwsIfBlank(name, "二维码名字不能为空");
        Shift.throwsIfBlank(type, "二维码类型不能为空");
        Shift.throwsIfInvalid(!WxQRCodeNameEnum.isValid(name), "名字不合法");
        // A blank scene becomes "norequest", so the scene filter below is always applied and a
        // generated code always carries a non-blank scene.
        if (StringUtil.isBlank(scene)) {
            scene = "norequest";
        }

        if (StringUtils.isBlank(path)) {
            path = WxQRCodeNameEnum.get(name).path();
        }
        // appId, name and type always filter; the other fields narrow the match only when
        // non-blank, so a null sourceId matches rows with any sourceId.
        JpaCriteria jpaCriteria = JpaCriteria.builder().eq("appId", getAppId())
                .eq("name", name)
                .eq("type", type);
        if (StringUtil.isNotBlank(sourceId)) {
            jpaCriteria.eq("sourceId", sourceId);
        }
        if (StringUtil.isNotBlank(sourceType)) {
            jpaCriteria.eq("sourceType", sourceType);
        }
        if (StringUtil.isNotBlank(scene)) {
            jpaCriteria.eq("scene", scene);
        }
        if (StringUtil.isNotBlank(path)) {
            jpaCriteria.eq("path", path);
        }
        if (StringUtil.isNotBlank(storeId)) {
            jpaCriteria.eq("storeId", storeId);
        }
        WxQRCode wxQRCode = select(jpaCriteria);
        if (wxQRCode != null) {
            return wxQRCode;
        }
        // On a miss, only the mini-program code type is generated; any other type returns null and
        // leaves the caller to handle it.
        if (StringUtils.equals(WxQRCodeTypeEnum.MINI_PROGRAM_QR_CODE.value(), type)) {
            return insertWxQRCode(name, type, sourceId, sourceType, scene, path, storeId, fileName);
        }
        return null;
    }

    /**
     * 生成小程序码并入库
     * @param name 二维码名称
     * @param type 二维码类型
     * @param sourceId 业务ID
     * @param sourceType 业务类型
     * @param scene scene
     * @param path path
     * @return WxQRCode
     */
    public WxQRCode insertWxQRCode(String name, String type, String sourceId, String sourceType, String scene,
            String path) {
        return this.insertWxQRCode(name, type, sourceId, sourceType, scene, path, null, null);
    }

    /**
     * 生成小程序码并入库
     * @param name 二维码名称
     * @param type 二维码类型
     * @param sourceId 业务ID
     * @param sourceType 业务类型
     * @param scene scene
     * @param path path
     * @return WxQRCode
     */
    @Transactional
    public WxQRCode insertWxQRCode(String name, String type, String sourceId, String sourceType, String scene,
            String path, String storeId, String fileName) {
        String appId = getAppId();
        // 获取云服务器
        String defaultServerId = "1";
        FileServer server = fileServerService.selectById(defaultServerId);
        Checker.checkCondition(server == null, "图片服务器未配置，无法生成小程序码");
        // The file name is a random UUID unless fileName is given, e.g. fileName "shop" gives
        // "shop.png" under "wx-qrcode/<appId>".
        String codeFileName = SequenceUtil.createUuid() + ".png";
        if (StringUtil.isNotBlank(fileName)) {
            codeFileName = fileName + ".png";
        }
        String cosBucket = "wx-qrcode/" + appId;
        WxApp wxApp = wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        Shift.throwsIfNull(wxApp, "未对接小程序App");
        // The image is rendered with the app's mini-program settings for the given page path and
        // scene; null means the call failed.
        BufferedImage bufferedImage = SmallProgramUtil.createMiniProgramQrcode(wxApp, path, scene);
        Checker.checkCondition(bufferedImage == null, "生成小程序码失败，可能是因为小程序["
                + wxApp.getName() + "]尚未通过审核，或页面路径不存在");
        String url = FileUploadUtil.upload2Cos(bufferedImage, cosBucket, codeFileName, server);

        // The row is built after the upload so that it can store the image URL.
        WxQRCode wxQRCode = createWxQRCode(name, type, sourceId, sourceType, scene, path, url, storeId);
        insert(wxQRCode);
        return wxQRCode;
    }

    /******************************* 小程序码 *******************************/

    public String getPathByMobile(String name, String sourceId, String type, String openId) {
        return getPathByMobile(name, sourceId, type, openId, null);
    }

    /**
     * 获取小程序码地址，不存在则生成
     * @param name 名称
     * @param sourceId sourceId
     * @param type 类型
     * @param openId 用户的openId
     * @return 二维码路径
     */
    public String getPathByMobile(String name, String sourceId, String type, String openId, String storeId) {
        // The lookup is per user: openId is always part of the match, and storeId only when it is
        // given.
        JpaCriteria jpaCriteria = JpaCriteria.builder().eq("appId", getAppId())
                .eq("name", name)
                .eq("sourceId", sourceId)
                .eq("openId", openId)
                .eq("type", type);
        if (StringUtils.isNotBlank(storeId)) {
            jpaCriteria.eq("storeId", storeId);
        }
        WxQRCode wxQRCode = select(jpaCriteria);
        if (wxQRCode != null) {
            return wxQRCode.getImgUrl();
        }
        // On a miss, the code is generated by the variant that uses the record id as scene, with
        // the default path for the name.
        wxQRCode = insertWxQRCode(name, sourceId, WxQRCodeNameEnum.get(name).path(), openId, storeId);
        return wxQRCode.getImgUrl();
    }

    /**
     * 以记录id作为scene生成小程序码并入库
     * @param name name
     * @param sourceId sourceId
     * @param path path
     * @param openId 用户的openId
     * @return WxQRCode
     */
    public WxQRCode insertWxQRCode(String name, String sourceId, String path, String openId, String storeId) {
        return insertWxQRCode(name, sourceId, path, openId, storeId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
    }

    public WxQRCode insertWxQRCode(String name, String sourceId,
            String path, String openId, String storeId, Integer serviceType) {
        // 先构造记录，用其id作为scene
        WxQRCode wxQRCode = createWxQRCode(name, WxQRCodeSourceTypeEnum.MINI_PROGRAM_QR_CODE.value(), sourceId, "none",
                "", path, "", storeId);
        String scene = wxQRCode.getId();

        String appId = getAppId();
        // 获取云服务器
        String defaultServerId = "1";
        FileServer server = fileServerService.selectById(defaultServerId);
        Checker.checkCondition(server == null, "图片服务器未配置，无法生成小程序码");
        String fileName = SequenceUtil.createUuid() + ".png";
        String cosBucket = "wx-qrcode/" + appId;
        // A null serviceType falls back to the mini-program service type.
        serviceType = Optional.ofNullable(serviceType).orElse(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        WxApp wxApp = wxAppService.selectByAppId(appId, serviceType);

        // miniProgram is used only for the app name in the failure message below.
        WxApp miniProgram = wxAppService.ensureMiniProgramApp(appId, serviceType);
        Shift.throwsIfNull(wxApp, "未对接小程序App");

        log.error("-------->>>>>>>>>>>>>> " + "serviceType:{}, appId:{}, path:{}, scene:{}, wxApp:{}",
                serviceType, appId, path, scene, wxApp.getName());
        BufferedImage bufferedImage = SmallProgramUtil.createMiniProgramQrcode(wxApp, path, scene);
        // 返回空时，可能是小程序尚未通过审核，或页面路径不存在
        String errorMessage = "生成小程序码失败，可能是因为小程序["
                + miniProgram.getName()
                + "]尚未通过审核，或页面路径不存在";
        Checker.checkCondition(bufferedImage == null, errorMessage);
        String url = FileUploadUtil.upload2Cos(bufferedImage, cosBucket, fileName, server);

        // Scene, image URL and openId are set only after the upload, and the row is inserted after
        // that.
        wxQRCode.setScene(scene);
        wxQRCode.setImgUrl(url);
        wxQRCode.setOpenId(openId);
        this.insert(wxQRCode);
        return wxQRCode;
    }

    /**
     * Builds but does not save the entity; base fields come from initBaseDomain with the current
     * app id, and callers insert it themselves.
     */
    private WxQRCode createWxQRCode(String name, String type, String sourceId, String sourceType, String scene,
            String path, String imgUrl, String storeId) {
        Shift.throwsIfBlank(name, "二维码名字不能为空");
        Shift.throwsIfBlank(type, "二维码类型不能为空");

        WxQRCode wxQRCode = new WxQRCode();
        BaseDomainUtil.initBaseDomain(wxQRCode, this.getAppId());
        wxQRCode.setName(name);
        wxQRCode.setType(type);
        wxQRCode.setSourceId(sourceId);
        wxQRCode.setSourceType(sourceType);
        wxQRCode.setScene(scene);
        wxQRCode.setPath(path);
        wxQRCode.setImgUrl(imgUrl);
        wxQRCode.setStoreId(storeId);

        return wxQRCode;
    }

}
