/*
 * Holds one record of a staff member leaving, keyed by the @Id field id, with the user id, the
 * time of leaving and the department name as plain fields.
 */
package com.cyvedex.wx.domain.crop;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * 员工离职记录
 */
@Table(name = "wx_crop_user_quit_record")
public class WxCropUserQuitRecord implements Serializable {

    private static final long serialVersionUID = 4520347154006191400L;

    @Id
    private String id;

    private String wxUserId;

    private Date quitTime;

    private String deptName;

    public String getId() {
        return id;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object changes this
     * record's quitTime.
     */
    public Date getQuitTime() {
        return quitTime;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setQuitTime(Date quitTime) {
        this.quitTime = quitTime;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
