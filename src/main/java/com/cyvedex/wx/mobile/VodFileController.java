/*
 * Returns a stored VOD file together with a play signature for its path. getFile looks up the file
 * by its id and stops with "该文件不存在" when no record exists. It then loads the app's VOD settings
 * and signs the stored path with fixed limits. The VodFile record and the signature come back
 * together in one response map.
 */
package com.cyvedex.wx.mobile;

import com.simple.mybatis.Bootmap;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.domain.VodFile;
import com.cyvedex.wx.model.VodPlaySignature;
import com.cyvedex.wx.service.VodAppService;
import com.cyvedex.wx.service.VodFileService;
import com.cyvedex.wx.token.VodPlaySignatureGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * vod 文件对象
 */
@Validated
@RestController
public class VodFileController extends SimpleController {
    @Autowired
    private VodAppService appService;
    @Autowired
    private VodFileService fileService;

    /**
     * 获取视频
     * @param fileId 视频id
     * @return response
     */
    @GetMapping("/api/v1/vod/file/get")
    public RestResponse getFile(@NotBlankAndLength(min = 1, max = 64, message = "错误的文件id") String fileId) {
        // The app id comes from the base controller and is used only to load the VOD settings; the
        // file lookup uses fileId alone.
        String appId = getAppId();

        VodFile file = fileService.selectByFileId(fileId);
        Checker.checkCondition(file == null, "该文件不存在");

        VodApp app = appService.ensure(appId);
        String path = file.getPath();
        // These fixed limits, one hour and 50 IPs, match the defaults that VodSignatureController
        // uses for its play signatures.
        int expireSecond = 3600;
        int ipLimitation = 50;
        // The path is the stored "/first/second/" prefix that VodEventController builds, so the
        // signature covers that directory of the media URL.
        VodPlaySignature playSignature = VodPlaySignatureGenerator.createPlaySignature(path, expireSecond, ipLimitation, app);

        Bootmap response = new Bootmap();
        response.put("file", file);
        response.put("playSignature", playSignature);
        return RestResponse.success(response, "ok");
    }
}
