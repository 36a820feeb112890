/*
 * Serves ranking boards of how many new customers each member added: for one day, for the week or
 * month that holds a given day, and a running total. Every endpoint first resolves the current
 * app's crop id and turns a blank scope into "crop", then reduces the request to a start and end
 * day in yyyy-MM-dd form. The current week or month is computed live through selectRealTime, while
 * past periods and the total are read from stored results through selectHistory, keyed by a
 * "start~end" period string. Both paths fill a "me" entry for the session member and cut the board
 * to the app's configured size.
 */
package com.cyvedex.wx.mobile.crop;

import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.crop.AddNewCustomerRankItem;
import com.cyvedex.wx.model.crop.AddNewCustomerRankResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.crop.AddNewCustomerRankConfigService;
import com.cyvedex.wx.service.crop.AddNewCustomerRankService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AddNewCustomerRankController extends SimpleController {
    @Autowired
    private AddNewCustomerRankService service;

    @Autowired
    private AddNewCustomerRankConfigService configService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private WxCropUserService userService;

    /**
     * 查找昨日新增用户数排行榜
     */
    @GetMapping("/api/v1/add-new-customer-rank/day")
    public RestResponse yesterday(@DateTime String day, String scope) {
        String cropId = ensureCropId();
        // A null or blank scope becomes "crop"; any other value goes to the service unchanged.
        scope = StringUtil.isBlank(scope) ? "crop" : scope;
        // The same day is used as both start and end, so the stored period key is "D~D" for a
        // requested day D.
        return RestResponse.success(selectHistory(day, day, cropId, scope));
    }

    /**
     * 查找本周新增用户数排行榜
     */
    @GetMapping("/api/v1/add-new-customer-rank/week")
    public RestResponse week(@DateTime String day, String scope) throws ParseException {
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;

        // 获得用户传递的日期中的星期一日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // A day that does not fit the pattern makes parse throw ParseException, which the method
        // declares instead of handling.
        Date date = formatter.parse(day);
        Date monday = DateUtil.getMonday0oClockInDate(date);
        // Sunday is Monday plus six days, so the range covers the whole week inclusive, even when
        // part of it lies in the future.
        Date sunday = DateUtil.addDaysToDate(monday, 6);
        String startDay = formatter.format(monday);
        String endDay = formatter.format(sunday);

        // 如果当前需要查询的是本周的排行榜，则实时查询
        if(monday.getTime() == DateUtil.getMonday0oClockInThisWeek().getTime()) {
            return RestResponse.success(selectRealTime(startDay, endDay, cropId, scope));
        }
        // 否则查找历史数据
        return RestResponse.success(selectHistory(startDay, endDay, cropId, scope));
    }

    /**
     * 查找本月新增用户数排行榜
     */
    @GetMapping("/api/v1/add-new-customer-rank/month")
    public RestResponse month(@DateTime String day, String scope) throws ParseException {
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;

        // 获得用户传递的日期所在月份的第一天和最后一天
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(day);
        Date firstDayInMonth = DateUtil.getFirst0oClockInMonth(date);
        // The last day is the first day of the next month minus one day. For a day in February of
        // a non-leap year, that is March 1 minus one, which gives February 28.
        Date lastDayInMonth = DateUtil.addDaysToDate(DateUtil.getFirst0oClockInNextMonth(date), -1);
        String startDay = formatter.format(firstDayInMonth);
        String endDay = formatter.format(lastDayInMonth);
        // 如果当前需要查询的是本月的排行榜，则实时查询
        if(firstDayInMonth.getTime() == DateUtil.getFirst0oClockInThisMonth().getTime()) {
            return RestResponse.success(selectRealTime(startDay, endDay, cropId, scope));
        }
        // 否则查找历史数据
        return RestResponse.success(selectHistory(startDay, endDay, cropId, scope));
    }

    /**
     * 查找累计新增用户数排行榜
     */
    @GetMapping("/api/v1/add-new-customer-rank/total")
    public RestResponse total(String scope) {
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;

        // The total spans a fixed start day through yesterday, so additions made today are not
        // counted. It is always served from stored history.
        String startDay = "2020-11-11";
        String endDay = DateUtil.getYesterday();
        return RestResponse.success(selectHistory(startDay, endDay, cropId, scope));
    }

    /**
     * The board is computed on demand over the full range. The "me" entry is searched before the
     * list is cut, so a member beyond the cut still sees their own row. For example, with size 10
     * and 25 rows, a member at position 18 is returned as me, while the board shows only rows 1 to
     * 10.
     */
    private AddNewCustomerRankResponse selectRealTime(String startDay, String endDay, String cropId, String scope) {
        List<AddNewCustomerRankItem> list = service.calculate(startDay, endDay, cropId, scope);

        // The config is read here only to supply the board size used further down.
        AddNewCustomerRankConfig rankConfig = configService.selectByAppId(super.getAppId());
        // 响应对象
        String userId = WxcropSessionUtil.getWxUserId();
        AddNewCustomerRankResponse response = new AddNewCustomerRankResponse();

        // 当查询结果为空时，返回空结果
        if(Checker.listIsEmpty(list)) {
            // When the list is empty, neither list nor me is set, so even a logged-in member gets
            // no zero entry.
            return response;
        }
        // 设置我的信息
        if(StringUtil.isNotBlank(userId)) {
            // The loop does not stop at the first hit. If the same user id appears more than once,
            // the last match wins.
            for(AddNewCustomerRankItem e : list) {
                if(StringUtil.equals(userId, e.getUserId())) {
                    response.setMe(e);
                }
            }
            // 假如我不在排行榜内，则数量和排名都设为0
            if(response.getMe() == null) {
                AddNewCustomerRankItem me = new AddNewCustomerRankItem();
                // The member lookup only supplies avatar and name for the zero entry. Quantity and
                // rank stay 0 whether or not the member is found.
                WxCropUser user = userService.selectByUserId(userId, super.getAppId());
                // 成员尚未同步时没有头像和姓名
                if(user != null) {
                    me.setAvatar(user.getAvatar());
                    me.setName(user.getName());
                }
                me.setQuantity(0);
                me.setRank(0);
                me.setUserId(userId);
                response.setMe(me);
            }
        }

        // 设置排行榜信息
        int size = rankConfig.getSize();
        if(list.size() > size) {
            // subList is a view backed by the service's list, not a separate copy.
            List<AddNewCustomerRankItem> subList = list.subList(0,  size);
            response.setList(subList);
        } else {
            response.setList(list);
        }
        return response;
    }

    /**
     * The history path passes the configured size to the service as well. The "me" entry can only
     * come from the rows the service returns, so a member missing from those rows gets the zero
     * placeholder.
     */
    private AddNewCustomerRankResponse selectHistory(String startDay, String endDay, String cropId, String scope) {
        String period = startDay + "~" + endDay;
        AddNewCustomerRankConfig rankConfig = configService.selectByAppId(super.getAppId());
        int size = rankConfig.getSize();
        List<AddNewCustomerRankItem> list = service.selectListByPeriod(period, cropId, scope, size);
        // 响应对象
        String userId = WxcropSessionUtil.getWxUserId();
        AddNewCustomerRankResponse response = new AddNewCustomerRankResponse();
        // 当查询结果为空时，返回空结果
        if(Checker.listIsEmpty(list)) {
            return response;
        }
        // 设置我的信息
        if(StringUtil.isNotBlank(userId)) {
            for(AddNewCustomerRankItem e : list) {
                if(StringUtil.equals(userId, e.getUserId())) {
                    response.setMe(e);
                }
            }
            // 假如我不在排行榜内，则数量和排名都设为0
            if(response.getMe() == null) {
                AddNewCustomerRankItem me = new AddNewCustomerRankItem();
                WxCropUser user = userService.selectByUserId(userId, super.getAppId());
                // 成员尚未同步时没有头像和姓名
                if(user != null) {
                    me.setAvatar(user.getAvatar());
                    me.setName(user.getName());
                }
                me.setQuantity(0);
                me.setRank(0);
                me.setUserId(userId);
                response.setMe(me);
            }
        }

        // 设置排行榜信息
        if(list.size() > size) {
            List<AddNewCustomerRankItem> subList = list.subList(0,  size);
            response.setList(subList);
        } else {
            response.setList(list);
        }
        return response;
    }

    /**
     * Every endpoint calls this first, so an app without a matching record fails with the message
     * before any ranking work happens.
     */
    private String ensureCropId() {
        CropApp app = cropAppService.selectByAppIdAndAgentId(super.getAppId(), "-1");
        // The check on a missing app must come before app.getCropId() is read on the next line.
        Checker.checkCondition(app == null, "该应用尚未配置企业号");
        return app.getCropId();
    }
}
