/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;
import com.cyvedex.wechat.api.IWechatMedia;
import com.cyvedex.wechat.util.WechatUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.springframework.stereotype.Component;

/**
 * Temporary media through cgi-bin/media/upload and cgi-bin/media/get.
 */
@Component
public class WechatMediaHelper implements IWechatMedia {

    @Override
    public String createTemporaryMedia(String accessToken, String type, File file) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new WegoException("读取素材文件失败：" + e.getMessage());
        }
        JSONObject json = WechatUtil.upload(WechatUtil.api("/cgi-bin/media/upload", "access_token", accessToken, "type", type), file.getName(), content);
        return WechatUtil.check(json).getString("media_id");
    }

    @Override
    public File getTemporaryMedia(String accessToken, String mediaId) {
        return WechatUtil.download(WechatUtil.api("/cgi-bin/media/get", "access_token", accessToken, "media_id", mediaId), null, ".media");
    }
}
