/*
 * Stand-in for the WeChat client library, written from the project's calls: not the original.
 */
package com.cyvedex.wechat.api;

import java.io.File;

/**
 * Temporary media of an account.
 */
public interface IWechatMedia {

    /** Uploads the file and returns its media_id. */
    String createTemporaryMedia(String accessToken, String type, File file);

    /** Downloads the media into a temporary file. */
    File getTemporaryMedia(String accessToken, String mediaId);
}
