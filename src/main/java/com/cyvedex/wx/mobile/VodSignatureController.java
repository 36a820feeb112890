/*
 * Issues signatures for the current app's VOD use: upload signatures, play signatures for a URL
 * path, and player signatures for a file id. Each endpoint first loads the app's VodApp settings
 * through ensure, then passes them to a separate generator class. Upload signing also needs the
 * app's task flow record. The two play endpoints share the same parameter handling. When
 * expireSecond or ipLimitation is blank, they fall back to 3600 seconds and 50 IPs; otherwise they
 * parse the validated string. Only upload signing catches exceptions; the other two endpoints let
 * generator failures propagate.
 */
package com.cyvedex.wx.mobile;

import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.VodApp;
import com.cyvedex.wx.domain.VodTaskFlow;
import com.cyvedex.wx.model.VodPlaySignature;
import com.cyvedex.wx.model.VodSignature;
import com.cyvedex.wx.model.VodSuperPlayerSignature;
import com.cyvedex.wx.service.VodAppService;
import com.cyvedex.wx.service.VodTaskFlowService;
import com.cyvedex.wx.token.SuperVodPlayerTokenGenerator;
import com.cyvedex.wx.token.VodPlaySignatureGenerator;
import com.cyvedex.wx.token.VodUploadSignatureGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 视频签名
 */
@Validated
@RestController
public class VodSignatureController extends SimpleController {
    @Autowired
    private VodAppService service;
    @Autowired
    private VodTaskFlowService taskFlowService;

    /**
     * 获取视频上传签名
     * @return response
     */
    @GetMapping("/api/v1/vod/upload/signature")
    public RestResponse getUploadSignature() {
        String appId = getAppId();
        // The VodApp settings and task flow are loaded before the try block, so failures there are
        // not turned into the "生成点播签名失败" error.
        VodApp vodApp = service.ensure(appId);
        VodTaskFlow taskFlow = taskFlowService.selectByAppId(appId);
        // A new generator is created per request, unlike the static play-signature generators.
        VodUploadSignatureGenerator vodSignatureGenerator = new VodUploadSignatureGenerator();
        try {
            VodSignature vodSignature = vodSignatureGenerator.createUploadSignature(vodApp, taskFlow);
            return RestResponse.success(vodSignature, "ok");
        } catch (Exception e) {
            e.printStackTrace();
            return RestResponse.error(e, "生成点播签名失败");
        }
    }

    /**
     * 生成播放签名，用于http协议播放腾讯云视频
     * @param path 视频路径，即视频地址中域名后第一段之后的部分
     * @param expireSecondString 过期时间
     * @param ipLimitationString ip限制
     * @return response
     */
    @GetMapping("/api/v1/vod/play/signature")
    public RestResponse getPlaySignature(
        @NotBlankAndLength(min = 1, max = 256, message = "非法的文件路径") String path,
        @RequestParam( required = false, name = "expireSecond")
            @PositiveInteger(defaultValue = 3600, message = "过期时间必须为正数")
                String expireSecondString,
        @RequestParam( required = false, name = "ipLimitation")
            @PositiveInteger(defaultValue = 50, message = "ip限制数量")
                String ipLimitationString
    ) {
        String appId = getAppId();
        VodApp vodApp = service.ensure(appId);
        // The local defaults repeat the annotation defaults, so an omitted or blank parameter
        // still means 3600 seconds and 50 IPs.
        int expireSecond = 3600;
        if (StringUtil.isNotBlank(expireSecondString)) {
            // @PositiveInteger validates the text before this parse, so for example
            // expireSecond=600 yields 600.
            expireSecond = Integer.parseInt(expireSecondString);
        }
        int ipLimitation = 50;
        if (StringUtil.isNotBlank(ipLimitationString)) {
            ipLimitation = Integer.parseInt(ipLimitationString);
        }


        // The signature is built for the path exactly as given, limited to 1 to 256 characters by
        // the parameter check.
        VodPlaySignature playSignature = VodPlaySignatureGenerator.createPlaySignature(path, expireSecond, ipLimitation, vodApp);

        return RestResponse.success(playSignature, "ok");
    }

    /**
     * 获取超级播放器签名
     * @param fileId 文件id
     * @param expireSecondString 过期时间
     * @param ipLimitationString ip限制
     * @return response
     */
    @GetMapping("/api/v1/vod/super-player/signature")
    public RestResponse getSuperPlayerSignature(
        @NotBlankAndLength(min = 1, max = 64, message = "文件非法") String fileId,
        @RequestParam( required = false, name = "expireSecond")
            @PositiveInteger(defaultValue = 3600, message = "过期时间必须为正数")
            String expireSecondString,
        @RequestParam( required = false, name = "ipLimitation")
            @PositiveInteger(defaultValue = 50, message = "ip限制数量")
            String ipLimitationString
    ) {
        String appId = getAppId();
        VodApp vodApp = service.ensure(appId);
        // Same defaulting as in getPlaySignature: a missing ipLimitation gives 50, and
        // ipLimitation=10 gives 10.
        int expireSecond = 3600;
        if (StringUtil.isNotBlank(expireSecondString)) {
            expireSecond = Integer.parseInt(expireSecondString);
        }
        int ipLimitation = 50;
        if (StringUtil.isNotBlank(ipLimitationString)) {
            ipLimitation = Integer.parseInt(ipLimitationString);
        }

        // This signature is keyed by the file id rather than by a path, so no file record lookup
        // is needed here.
        VodSuperPlayerSignature playerSignature = SuperVodPlayerTokenGenerator.generateSignature(
                fileId, expireSecond, ipLimitation, vodApp);

        return RestResponse.success(playerSignature, "ok");

    }

}
