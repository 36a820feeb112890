package com.cyvedex.wx.domain.crop;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Arrays;

/**
 * NON_NULL drops unset fields, including a null key array, from the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "wx_crop_wechat_config")
public class WxCropWechatConfig extends BaseDomain {

    private static final long serialVersionUID = -2392964024380154371L;

    private String cropId;

    /**
     * 私钥文件数据
     */
    private byte[] privateKey;

    /**
     * 公钥文件数据
     */
    private byte[] publicKey;

    public String getCropId() {
        return cropId;
    }

    /**
     * Returns the stored array itself. Writes to it change this config's key bytes.
     */
    public byte[] getPrivateKey() {
        return privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public String toString() {
        // The private key is secret and prints only as ******. Arrays.toString prints each byte of
        // the public key as a signed decimal, for example [48, -1]. A null array prints as null.
        return "WxCropWechatConfig(cropId=" + getCropId() + ", privateKey=" + (getPrivateKey() == null ? null : "******") + ", publicKey=" + Arrays.toString(getPublicKey()) + ")";
    }
}
