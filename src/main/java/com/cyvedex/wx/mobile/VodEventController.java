/*
 * Receives video-on-demand event callbacks as JSON and records newly uploaded files.
 * handleVodEvent reads EventType and sends only NewFileUpload events to handleFileUploadEvent; it
 * ignores every other type. handleFileUploadEvent reads FileId, MetaData and MediaBasicInfo from
 * the FileUploadEvent object. It skips a file id that is already stored, and otherwise inserts a
 * new VodFile owned by the current app id.
 */
package com.cyvedex.wx.mobile;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.wx.domain.VodFile;
import com.cyvedex.wx.service.VodFileService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 视频事件推送
 */
@Controller
public class VodEventController extends SimpleController {
    @Autowired
    private VodFileService fileService;

    private Logger logger = LoggerFactory.getLogger(VodEventController.class);

    @RequestMapping("/api/v1/vod/event/{tcAppId}")
    @ResponseBody
    public String handleVodEvent(@RequestBody JSONObject eventJson, @PathVariable String tcAppId) {

        // Each incoming event is logged in full before anything else runs.
        logger.error("event->{}", eventJson);
        String eventType = eventJson.getString("EventType");

        // The owning app id comes from the base controller, not from the tcAppId path segment.
        String appId = getAppId();
        if(StringUtil.equalsIgnoreCase(eventType, "NewFileUpload")) {
            // 视频上传事件
            handleFileUploadEvent(eventJson, appId);
        }
        // The callback always gets an empty body, whether or not the event was handled.
        return "";
    }

    /**
     * 处理文件上传事件
     * @param eventJson 事件json
     * @param appId appId
     */
    private void handleFileUploadEvent(JSONObject eventJson, String appId) {
        // The event must contain FileUploadEvent with MetaData and MediaBasicInfo objects;
        // fastjson's get*Value methods give 0 for missing numeric fields.
        JSONObject fileUploadEventJson = eventJson.getJSONObject("FileUploadEvent");
        String fileId = fileUploadEventJson.getString("FileId");
        JSONObject metaDataJson = fileUploadEventJson.getJSONObject("MetaData");
        double duration = metaDataJson.getDoubleValue("Duration");
        int width = metaDataJson.getIntValue("Width");
        int height = metaDataJson.getIntValue("Height");
        long size = metaDataJson.getLongValue("Size");

        JSONObject mediaBasicInfoJson = fileUploadEventJson.getJSONObject("MediaBasicInfo");
        String name = mediaBasicInfoJson.getString("Name");
        // 腾讯内容
        String url = mediaBasicInfoJson.getString("MediaUrl");

        // A second callback for the same FileId is ignored, so repeated events never insert a
        // duplicate row.
        VodFile file = fileService.selectByFileId(fileId);
        if(file != null) {
            return;
        }
        file = new VodFile();
        // Base fields are filled first and tied to the app id, then the video fields are set.
        BaseDomainUtil.initBaseDomain(file, appId);

        file.setByteSize(size);
        file.setFileId(fileId);
        file.setHeight(height);
        file.setName(name);
        // 为网络视频地址
        String[] split = url.split("/");
        // 取地址中域名后的前两段，处理为 /第一段/第二段/
        file.setPath(new StringBuilder("/").append(split[3]).append("/").append(split[4]).append("/").toString());

        // The duration is cast to int, which truncates it: 12.9 seconds is stored as 12.
        file.setSeconds((int)duration);
        file.setUrl(url);
        file.setWidth(width);
        fileService.insert(file);
    }
}
