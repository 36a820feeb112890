/*
 * Serves the new-customer ranking for the caller's app, with day, week and month views keyed by a
 * date and list and export views keyed by a named period. Each request resolves the corp id
 * through ensureCropId and turns the input into a start~end day range. It then either computes the
 * ranking live through service.calculate, when the range is the current week or month, or reads
 * stored history. Both paths cut the list to the size in the app's rank configuration and may
 * narrow it by member name. List and export also narrow it by department and fill in department
 * names before returning the list or writing an Excel sheet.
 */
package com.cyvedex.wx.controller.crop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.util.excel.ExcelBook;
import com.cyvedex.util.excel.ExcelSheet;
import com.cyvedex.validation.constraints.DateTime;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserDept;
import com.cyvedex.wx.model.crop.AddNewCustomerRankItem;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.crop.AddNewCustomerRankConfigService;
import com.cyvedex.wx.service.crop.AddNewCustomerRankService;
import com.cyvedex.wx.service.crop.WxCropUserDeptService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 拉新排行
 */
@Validated
@RestController("adminAddNewCustomerRankController")
public class AddNewCustomerRankController extends SimpleController {
    @Autowired
    private AddNewCustomerRankService service;
    @Autowired
    private AddNewCustomerRankConfigService configService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WxCropUserService userService;
    @Autowired
    private WxCropUserDeptService userDeptService;

    /**
     * Day view: the same date is both start and end, and it reads stored history even when the
     * date is today.
     */
    @GetMapping("/api/admin/v1/add-new-customer-rank/day")
    public RestResponse yesterday(@DateTime String day, String scope, String name) {
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;

        return RestResponse.success(selectHistory(day, day, cropId, scope, name));
    }

    @GetMapping("/api/admin/v1/add-new-customer-rank/week")
    public RestResponse week(@DateTime String day, String scope, String name) throws ParseException {
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(day);
        // The week runs from the Monday of the given date to the Sunday six days later; a
        // Wednesday, for example, yields the Monday two days before it and the Sunday four days
        // after it.
        Date monday = DateUtil.getMonday0oClockInDate(date);
        Date sunday = DateUtil.addDaysToDate(monday, 6);
        String startDay = formatter.format(monday);
        String endDay = formatter.format(sunday);

        // The ranking is computed live only when this Monday equals the current week's Monday,
        // compared to the millisecond; any other week, earlier or later, reads stored history.
        if (monday.getTime() == DateUtil.getMonday0oClockInThisWeek().getTime()) {
            return RestResponse.success(selectRealTime(startDay, endDay, cropId, scope, name));
        } else {
            return RestResponse.success(selectHistory(startDay, endDay, cropId, scope, name));
        }
    }

    @GetMapping("/api/admin/v1/add-new-customer-rank/month")
    public RestResponse month(@DateTime String day, String scope, String name) throws ParseException {
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(day);
        Date firstDayInMonth = DateUtil.getFirst0oClockInMonth(date);
        // The last day is the day before the first of the next month, so a 30-day month yields the
        // 1st through the 30th.
        Date lastDayInMonth = DateUtil.addDaysToDate(DateUtil.getFirst0oClockInNextMonth(date), -1);
        String startDay = formatter.format(firstDayInMonth);
        String endDay = formatter.format(lastDayInMonth);

        // As with weeks, only the current month is computed live and every other month reads
        // history.
        if (firstDayInMonth.getTime() == DateUtil.getFirst0oClockInThisMonth().getTime()) {
            return RestResponse.success(selectRealTime(startDay, endDay, cropId, scope, name));
        } else {
            return RestResponse.success(selectHistory(startDay, endDay, cropId, scope, name));
        }
    }

    /**
     * selectList and export share the same steps: validate the period, resolve the corp, collect
     * the department's member ids, select, filter and attach department names.
     */
    @GetMapping("/api/admin/v1/add-new-customer-rank/list")
    public RestResponse selectList(@NotBlankAndLength(min = 1, max = 32, message = "时间范围非法") String period, String scope, String deptId) {
        // Only the four named periods pass, and anything else is rejected before any lookup, so
        // parseStartDayAndEndDay gets a known value from both callers.
        Checker.checkCondition(!StringUtil.in(period, "thisWeek", "lastWeek", "thisMonth", "lastMonth"), "时间范围非法");
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;
        Set<String> wxUserIdSet = null;
        // With a department given, its member ids come from the user-department links; otherwise
        // the set stays null, which filterByWxUserId reads as no filter.
        if (StringUtil.isNotBlank(deptId)) {
            List<WxCropUserDept> list = userDeptService.selectList(JpaCriteria.builder().eq("wxCropDeptId", deptId));
            wxUserIdSet = Collects.of(list).toSet(WxCropUserDept::getUserId);
        }

        List<AddNewCustomerRankItem> list = selectByPeriod(cropId, period, scope);
        list = filterByWxUserId(list, wxUserIdSet, deptId);
        // assembleDept sets the department text on the items in place, so its return value is not
        // needed here.
        assembleDept(list, getAppId());
        return RestResponse.success(list);
    }

    @GetMapping("/api/admin/v1/add-new-customer-rank/export")
    public RestResponse export(@NotBlankAndLength(min = 1, max = 32, message = "时间范围非法") String period, String scope, String deptId, HttpServletResponse response) {
        Checker.checkCondition(!StringUtil.in(period, "thisWeek", "lastWeek", "thisMonth", "lastMonth"), "时间范围非法");
        String cropId = ensureCropId();
        scope = StringUtil.isBlank(scope) ? "crop" : scope;
        Set<String> wxUserIdSet = null;
        if (StringUtil.isNotBlank(deptId)) {
            List<WxCropUserDept> list = userDeptService.selectList(JpaCriteria.builder().eq("wxCropDeptId", deptId));
            wxUserIdSet = Collects.of(list).toSet(WxCropUserDept::getUserId);
        }

        List<AddNewCustomerRankItem> list = selectByPeriod(cropId, period, scope);
        list = filterByWxUserId(list, wxUserIdSet, deptId);
        assembleDept(list, getAppId());

        ExcelBook excelBook = ExcelBook.builder();
        ExcelSheet<AddNewCustomerRankItem> sheet = excelBook.createExcelSheet("拉新排行");
        sheet.setDataList(list);
        // Each column maps header text and width to an item property by name, and the rows come
        // from the already filtered list.
        sheet.addCell("排名", 10, "rank");
        sheet.addCell("成员", 20, "name");
        sheet.addCell("部门", 34, "department");
        sheet.addCell("新增客户数", 14, "quantity");

        // The file name begins with the range text, a start day and end day joined by "~".
        excelBook.export(parseStartDayAndEndDay(period) + "拉新排行.xls", response);

        // The workbook is the body; no JSON can follow it.
        return null;
    }

    private List<AddNewCustomerRankItem> selectByPeriod(String cropId, String period, String scope) {
        // thisWeek and thisMonth are computed live, while lastWeek and lastMonth read history; no
        // name filter is applied on this path.
        boolean queryRealTime = StringUtil.equals(period, "thisWeek") || StringUtil.equals(period, "thisMonth");
        // The range string is split on "~" into its start day and its end day.
        String startDay = parseStartDayAndEndDay(period).split("~")[0];
        String endDay = parseStartDayAndEndDay(period).split("~")[1];

        return queryRealTime ?
            selectRealTime(startDay, endDay, cropId, scope, null) :
            selectHistory(startDay, endDay, cropId, scope, null);
    }

    // 解析起始时间和截至时间，返回的格式为： "2020-01-01~2020-01-31"
    private String parseStartDayAndEndDay(String period) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String startDay = null;
        String endDay = null;
        if (StringUtil.equals(period, "thisWeek")) {
            startDay = formatter.format(DateUtil.getMonday0oClockInThisWeek());
            endDay = formatter.format(DateUtil.addDaysToDate(DateUtil.getMonday0oClockInNextWeek(), -1));
        } else if (StringUtil.equals(period, "lastWeek")) {
            // Last week starts seven days before this Monday. It ends next Monday minus eight
            // days, which is this Monday minus one, that is, last Sunday.
            startDay = formatter.format(DateUtil.addDaysToDate(DateUtil.getMonday0oClockInThisWeek(), -7));
            endDay = formatter.format(DateUtil.addDaysToDate(DateUtil.getMonday0oClockInNextWeek(), -8));
        } else if (StringUtil.equals(period, "thisMonth")) {
            startDay = formatter.format(DateUtil.getFirst0oClockInThisMonth());
            endDay = formatter.format(DateUtil.addDaysToDate(DateUtil.getFirst0oClockInNextMonth(), -1));
        } else if (StringUtil.equals(period, "lastMonth")) {
            startDay = formatter.format(DateUtil.getFirst0oClockInLastMonth());
            // Last month ends on the day before the first of this month.
            endDay = formatter.format(DateUtil.addDaysToDate(DateUtil.getFirst0oClockInThisMonth(), -1));
        }

        // An unmatched period leaves both parts null and gives "null~null"; both callers check the
        // period first.
        return startDay + "~" + endDay;
    }

    // 实时计算的拉新排行榜数据
    private List<AddNewCustomerRankItem> selectRealTime(String startDay, String endDay, String cropId, String scope, String name) {
        // The service computes the whole ranking, and the list is then cut to the configured size,
        // so a size of 10 keeps entries 0 to 9.
        List<AddNewCustomerRankItem> list = service.calculate(startDay, endDay, cropId, scope);
        AddNewCustomerRankConfig rankConfig = configService.selectByAppId(super.getAppId());
        int size = rankConfig.getSize();
        if (list.size() > size) {
            list = list.subList(0, size);
        }

        // The name filter runs after the cut, so a member outside the configured top entries is
        // not found by name.
        return filterByName(list, name);
    }

    // 历史某个时间的拉新排行榜数据
    private List<AddNewCustomerRankItem> selectHistory(String startDay, String endDay, String cropId, String scope, String name) {
        // History is looked up by a period key in the same start~end form that
        // parseStartDayAndEndDay builds.
        String period = startDay + "~" + endDay;
        AddNewCustomerRankConfig rankConfig = configService.selectByAppId(super.getAppId());
        int size = rankConfig.getSize();
        // The size is passed to the query and the result is cut again, so the list never exceeds
        // it.
        List<AddNewCustomerRankItem> list = service.selectListByPeriod(period, cropId, scope, size);
        if (list.size() > size) {
            list = list.subList(0, size);
        }

        return filterByName(list, name);
    }

    private String ensureCropId() {
        // The corp id comes from the app's record with agent id "-1"; without such a record the
        // request is rejected before app is read.
        CropApp app = cropAppService.selectByAppIdAndAgentId(super.getAppId(), "-1");
        Checker.checkCondition(app == null, "该应用尚未配置企业号");
        return app.getCropId();
    }

    private List<AddNewCustomerRankItem> filterByName(List<AddNewCustomerRankItem> list, String name) {
        if (StringUtil.isBlank(name)) {
            return list;
        }

        String appId = super.getAppId();
        // Names are matched with a like query against the app's members, so one term can match
        // several members; if none match, the result is an empty ranking.
        List<WxCropUser> userList = userService.selectList(JpaCriteria.builder().eq("appId", appId).like("name", name));
        if (Checker.listIsEmpty(userList)) {
            return new ArrayList<>();
        }

        Set<String> userIdSet = new HashSet<>();
        for (WxCropUser e : userList) {
            userIdSet.add(e.getUserId());
        }

        // Items keep their ranking order, and only those whose user id is among the matched
        // members remain.
        return Collects.of(list).filter((e) -> {
            return userIdSet.contains(e.getUserId());
        }).toList();
    }

    private List<AddNewCustomerRankItem> filterByWxUserId(List<AddNewCustomerRankItem> list, Set<String> userIdSet, String deptId) {
        // A department with no members yields an empty list rather than the unfiltered ranking.
        if (StringUtil.isNotBlank(deptId) && (userIdSet == null || userIdSet.size() == 0)) {
            return new ArrayList<>(1);
        }

        // Without a department there is no set, and the list is returned unfiltered.
        if (userIdSet == null || userIdSet.size() == 0) {
            return list;
        }

        return Collects.of(list).filter(e -> {
            return userIdSet.contains(e.getUserId());
        }).toList();
    }

    private List<AddNewCustomerRankItem> assembleDept(List<AddNewCustomerRankItem> list, String appId) {
        if (Checker.listIsEmpty(list)) {
            return list;
        }

        List<String> userIdList = Collects.of(list).toList(AddNewCustomerRankItem::getUserId);
        // Departments for all ranked users are fetched in one query and grouped by user id, so
        // each item is resolved from the map instead of from a query of its own.
        List<WxCropDeptResponse> deptList = userDeptService.selectListDeptByWxUserIdList(userIdList, appId); // 每个用户所属的部门
        Map<String, List<WxCropDeptResponse>> userDeptMap = Collects.of(deptList).groupingBy(WxCropDeptResponse::getUserId); // 用户部门分组

        for (AddNewCustomerRankItem e : list) {
            String userId = e.getUserId();
            List<WxCropDeptResponse> thisUserDeptList = userDeptMap.get(userId);
            List<String> thisUserDeptNameList = Collects.of(thisUserDeptList).toList(WxCropDeptResponse::getName);
            // A user in several departments gets all their department names joined with "/", for
            // example "A/B".
            String dept = StringUtil.join(thisUserDeptNameList, "/");
            e.setDepartment(dept);
        }

        return list;
    }
}
