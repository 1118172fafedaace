/*
 * Normalises extracted text. full2HalfChange maps full-width forms to ASCII, and stripSpecial uses
 * the SPECIAL class to delete footnote marks, superscript and enclosed digits, and control
 * characters that are not whitespace.
 */
package com.mirevio.pdp.util2;

import java.util.regex.Pattern;

/**
 * 文本格式化工具
 */
public class FormatTextUtil {

    /**
     * 脚注及特殊符号、上标数字、控制字符（空白除外）
     */
    private static final Pattern SPECIAL = Pattern.compile(
            "[*＊∗†‡§#＃※★☆▲△◆◇■□●◎¶\u00b9\u00b2\u00b3\u2070-\u209f\u2460-\u24ff\\p{Cc}&&[^\\s]]");

    /**
     * 全角转半角：U+FF01-U+FF5E 转为 U+0021-U+007E，全角空格转为半角空格
     */
    public static String full2HalfChange(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uff01' && chars[i] <= '\uff5e') {
                // The full-width block sits 0xFEE0 above ASCII, e.g. U+FF21 becomes U+0041, A.
                chars[i] = (char) (chars[i] - 0xfee0);
            }
        }
        return new String(chars);
    }

    /**
     * 去掉脚注等特殊符号、上标数字和控制字符；字母、汉字、空白、逗号、括号、U+FFFD 及 ○ 保留
     */
    public static String stripSpecial(String str) {
        // The intersection with [^\s] keeps tab and newline, which are control characters but also
        // whitespace.
        return SPECIAL.matcher(str).replaceAll("");
    }
}
