/*
 * Builds stock-quantity text from a nullable amount, with null counted as 0.
 */
package com.renbeza.employe.tool;

public class UnitUtil {
    /**
     * 获取有单位的库存信息
     */
    public static String getStocksInfo(Double stocks, String unit, String stockStr) {
        Double stocksTemp = stocks == null ? 0d : stocks;
        // The unit is appended only when its trimmed form is all Chinese: 3.5 with "箱" gives "3.5
        // 箱", a null unit gives "3.5 ".
        String unitTemp = (unit == null || !StringUtil.isChineseString(unit.trim())) ? "" : unit;
        return MathUtil.remainDecimal(stocksTemp.doubleValue()) + " " + unitTemp;
    }

    /**
     * 获取无单位的库存信息
     */
    public static String getStocksInfo(Double stocks, String unit) {
        Double stocksTemp = stocks == null ? 0d : stocks;
        // Unit "i" truncates to an integer, so 3.9 gives "3"; otherwise at most two decimals.
        if (unit != null && "i".equals(unit)) {
            return String.valueOf(stocksTemp.intValue());
        }
        return MathUtil.remainDecimal(stocksTemp.doubleValue());
    }
}
