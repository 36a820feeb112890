/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util.excel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.beans.BeanWrapperImpl;

/**
 * One sheet: a title row, then a row per element of the data list, a column per cell added.
 */
public class ExcelSheet<T> {

    private final String name;
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> widths = new ArrayList<>();
    private final List<String> properties = new ArrayList<>();
    private List<T> dataList = new ArrayList<>();

    ExcelSheet(String name) {
        this.name = name;
    }

    public void setDataList(List<T> rows) {
        this.dataList = rows == null ? new ArrayList<>() : rows;
    }

    /** A column: its title, its width in characters, and the bean property it shows. */
    public ExcelSheet<T> addCell(String title, int width, String propertyName) {
        titles.add(title);
        widths.add(width);
        properties.add(propertyName);
        return this;
    }

    String getName() {
        return name;
    }

    void write(Sheet sheet) {
        Row head = sheet.createRow(0);
        for (int i = 0; i < titles.size(); i++) {
            head.createCell(i).setCellValue(titles.get(i));
            sheet.setColumnWidth(i, widths.get(i) * 256);
        }
        int r = 1;
        for (T item : dataList) {
            Row row = sheet.createRow(r++);
            BeanWrapperImpl bean = new BeanWrapperImpl(item);
            for (int i = 0; i < properties.size(); i++) {
                Object value = bean.getPropertyValue(properties.get(i));
                Cell cell = row.createCell(i);
                if (value instanceof Number) {
                    cell.setCellValue(((Number) value).doubleValue());
                } else if (value != null) {
                    cell.setCellValue(value.toString());
                }
            }
        }
    }
}
