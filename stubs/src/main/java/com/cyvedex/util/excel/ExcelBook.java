/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * An Excel (.xls) workbook of sheets, written to the response as a download.
 */
public class ExcelBook {

    private final List<ExcelSheet<?>> sheets = new ArrayList<>();

    public static ExcelBook builder() {
        return new ExcelBook();
    }

    public <T> ExcelSheet<T> createExcelSheet(String sheetName) {
        ExcelSheet<T> sheet = new ExcelSheet<>(sheetName);
        sheets.add(sheet);
        return sheet;
    }

    /** Sends the workbook as an attachment named fileName (UTF-8, URL-encoded). */
    public void export(String fileName, HttpServletResponse response) {
        try (Workbook workbook = new HSSFWorkbook()) {
            for (ExcelSheet<?> sheet : sheets) {
                sheet.write(workbook.createSheet(sheet.getName()));
            }
            String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException("导出Excel失败", e);
        }
    }
}
