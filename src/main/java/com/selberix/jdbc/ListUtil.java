package com.selberix.jdbc;

import java.math.BigDecimal;

/**
 * Helpers for the values that lists carry.
 */
public class ListUtil {

    /**
     * Gives the server's canonical form of a number: no exponent, no trailing zeros after the
     * point, no point without decimals and no zero before it. "1.50" gives "1.5", "0.25" gives
     * ".25", "-0.5" gives "-.5", "1e3" gives "1000" and "007" gives "7". Text that is not a
     * number is returned unchanged.
     */
    public static String canonizeFloatingPointString(String s) {
        BigDecimal value;
        try {
            value = new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return s;
        }
        if (value.signum() == 0)
            return "0";
        String plain = value.stripTrailingZeros().toPlainString();
        if (plain.startsWith("0."))
            return plain.substring(1);
        if (plain.startsWith("-0."))
            return "-" + plain.substring(2);
        return plain;
    }
}
