/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.util.SpringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * File helpers. A dir named by a caller, such as "/upload", lies inside the folder of the
 * setting file-server.dir.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** The suffix of the URL's file name with its dot, e.g. ".png"; "" when it has none. */
    public static String getFileSubfix(String url) {
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** Downloads url into dir/fileName and returns the file. */
    public static File downloadFile(String url, String fileName, String dir) {
        File folder = new File(SpringUtil.getContext().getEnvironment().getProperty("file-server.dir"),
                dir.replaceFirst("^/+", ""));
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new WegoException("文件下载失败：" + url);
        }
        return file;
    }

    /** Lowercase hex MD5 of the file's content. */
    public static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), digest)) {
                in.transferTo(OutputStream.nullOutputStream());
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("读取文件失败：" + file, e);
        }
    }
}
