/*
 * Reads a spreadsheet upload into a rectangular String table. It opens the workbook from the
 * upload's stream and trims trailing blank rows from the first sheet. It then copies the first
 * cols cells of each remaining row as text. One shared instance with no state serves all callers.
 */
package com.mirevio.pdp.common.utils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 读取上传的Excel(xls/xlsx)第一个工作表的数据
 */
public class FileDataUpload {

    private static final FileDataUpload INSTANCE = new FileDataUpload();

    public static FileDataUpload getInstance() {
        return INSTANCE;
    }

    /**
     * 跳过前 skipRows 行，每行取前 cols 列的文本；数字单元格输出为两位小数(如 "123.00")，
     * 空单元格为null；末尾的空行不计
     */
    public String[][] getDataII(MultipartFile file, int skipRows, int cols) throws IOException {
        try (InputStream in = file.getInputStream(); Workbook workbook = WorkbookFactory.create(in)) {
            Sheet sheet = workbook.getSheetAt(0);
            int lastRow = sheet.getLastRowNum();
            // A row counts as blank when it is missing or when all its first cols cells are null
            // or whitespace. Only rows after skipRows can be trimmed, and blank rows between data
            // rows stay.
            while (lastRow >= skipRows && isBlank(sheet.getRow(lastRow), cols)) {
                lastRow--;
            }
            // Rows are zero-based, so skipRows 1 with the last data row at index 10 gives 10 rows.
            // max keeps the size at zero when every row is skipped or blank.
            String[][] data = new String[Math.max(lastRow - skipRows + 1, 0)][cols];
            for (int r = skipRows; r <= lastRow; r++) {
                Row row = sheet.getRow(r);
                // A missing row inside the range leaves its line all null.
                for (int c = 0; row != null && c < cols; c++) {
                    data[r - skipRows][c] = getValue(row.getCell(c));
                }
            }
            return data;
        }
    }

    private boolean isBlank(Row row, int cols) {
        for (int c = 0; row != null && c < cols; c++) {
            String value = getValue(row.getCell(c));
            if (value != null && !value.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private String getValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellType();
        if (type == CellType.FORMULA) {
            // A formula is read through its cached result, so the text is whatever the file last
            // stored, not a fresh calculation.
            type = cell.getCachedFormulaResultType();
        }
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return new DecimalFormat("0.00").format(cell.getNumericCellValue());
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            default:
                return null;
        }
    }
}
