/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.advice;

import com.cyvedex.base.domain.FileServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stores images on the file server. The original uploads to Tencent COS; here the server is a
 * local folder that the program serves.
 */
public final class FileUploadUtil {

    private FileUploadUtil() {
    }

    /** Writes image as bucketPath/fileName on the server and returns its public URL. */
    public static String upload2Cos(BufferedImage image, String bucketPath, String fileName, FileServer server) {
        File file = new File(new File(server.getDir(), bucketPath), fileName);
        file.getParentFile().mkdirs();
        int dot = fileName.lastIndexOf('.');
        String format = dot < 0 ? "png" : fileName.substring(dot + 1);
        try {
            if (!ImageIO.write(image, format, file)) {
                throw new IllegalStateException("不支持的图片格式：" + format);
            }
        } catch (IOException e) {
            throw new IllegalStateException("图片保存失败：" + file, e);
        }
        return server.getUrl() + "/" + bucketPath + "/" + fileName;
    }
}
