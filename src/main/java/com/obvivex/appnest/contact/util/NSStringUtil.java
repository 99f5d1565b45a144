/*
 * Stateless string helpers for contact display text; each method works only on its own argument.
 */
package com.obvivex.appnest.contact.util;

import android.text.TextUtils;

import com.obvivex.appnest.base.util.NSUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSStringUtil {
    /**
     * 将字符串里面@替换成/
     *
     * @param data
     * @return
     */
    public static String replaceAtWithSlash(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        if (!data.contains("@")) {
            return data;
        }
        // split drops trailing empty parts, so "a@b@c" gives "b/c" and "a@" gives "a", while "@"
        // alone yields no parts and returns an empty string.
        String[] arr = data.split("@");
        StringBuilder strBuffer = new StringBuilder();
        int arrLength = arr.length;

        if (arrLength >= 2) {
            strBuffer.append(arr[arrLength - 2].trim()).append("/").append(arr[arrLength - 1].trim());
        } else if (arrLength == 1) {
            strBuffer.append(arr[0].trim());

        }


        return strBuffer.toString();
    }

    /**
     * 检测String是否全是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果字符为空返回空字符串
     */
    public static String checkString(String f) {

        if (TextUtils.isEmpty(f)) {
            return "";
        }

        return f;
    }


    /**
     * 取名字
     *
     * @param fullnamestr
     * @return
     */
    public static String getLastName(String fullnamestr) {

        //规则
        //中文：截取两位
        //英文：取第一位+空格后一位 | 无空格，截取两位
        //混合：
        //-中|数|中文+英文：取后两位
        //-英文+中|数|英文：取前两位
        //-中数（不用转拼音需求）：取后两位
        //-数英：取前两位
        if (TextUtils.isEmpty(fullnamestr)) {
            // Empty input becomes "?", which has length 1 and is returned unchanged by either
            // branch below.
            fullnamestr = "?";
        }

        // The length is taken before trimming and is applied to the untrimmed text.
        int length = fullnamestr.length();
        String userName;
        if (NSUtils.isChinese(fullnamestr.trim())
                || NSUtils.isNumeric(fullnamestr.trim())
                || NSUtils.containsNumeric(fullnamestr.trim())) {            //中文或含数字：取后两位
            if (length > 1) {
                // Takes the last two characters of the raw string; for example, a 4-character
                // input gives its 3rd and 4th characters.
                userName = fullnamestr.substring(length - 2);
            } else {
                userName = fullnamestr;
            }
        } else {
            if (fullnamestr.trim().contains(" ")) {        //如果有空格
                fullnamestr = fullnamestr.trim();                                    //分割取前后两个
                int index = fullnamestr.indexOf(" ");
                String fristLetter = fullnamestr.substring(0, 1);
                // Joins the first character of the trimmed name with the first character after the
                // first space, so "ab cd" gives "ac".
                String lastLetter = fullnamestr.substring(index).trim().substring(0, 1);
                userName = fristLetter + lastLetter;
            } else {
                if (length > 1) {
                    // The trimmed text has no inner space here, but the raw text may have leading
                    // or trailing spaces; removing them makes " abc" give "ab" when it takes this
                    // branch.
                    userName = fullnamestr.replaceAll(" ", "");
                    userName = userName.substring(0, Math.min(2, userName.length()));        //去掉所有的空格后取前两个
                } else {
                    userName = fullnamestr;
                }
            }
        }

        return userName;
    }
}
