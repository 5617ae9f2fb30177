package com.alvovo.tools.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * null, "" or only blanks.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getCurrencySymbol() {
        return "¥";
    }

    public static String getMoneySymbol() {
        return getCurrencySymbol();
    }

    /**
     * Two decimals, rounded half up: 5 gives "5.00", 12.345 gives "12.35".
     */
    public static String formatPrice(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(double value) {
        return formatPrice(value);
    }

    /**
     * At most two decimals and no trailing zeros: 3.0 gives "3", 2.50 gives "2.5".
     */
    public static String formatNumber(double value) {
        BigDecimal number = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // toPlainString writes 100 as "100", not "1E+2".
        return number.toPlainString();
    }

    public static String formatAmount(double value) {
        return formatNumber(value);
    }
}
