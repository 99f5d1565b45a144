package com.obvivex.appnest.pwd.util;

import com.obvivex.appnest.pwd.view.NSPatternLockView;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a dot list to the stored digit string and back: each dot is row * dotCount + column.
 */
public class NSPatternLockUtils {

    public static String patternToString(NSPatternLockView patternLockView, List<NSPatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        int dotCount = patternLockView.getDotCount();
        StringBuilder sb = new StringBuilder();
        for (NSPatternLockView.Dot dot : pattern) {
            // Each dot becomes its index as decimal text. With dotCount 3, the dot at row 1,
            // column 2 appends 5. A null pattern gives an empty string.
            sb.append(dot.getRow() * dotCount + dot.getColumn());
        }
        return sb.toString();
    }

    /**
     * Returns null when the string holds anything but dot numbers of this view.
     */
    public static List<NSPatternLockView.Dot> stringToPattern(NSPatternLockView patternLockView, String string) {
        if (string == null) {
            return null;
        }
        int dotCount = patternLockView.getDotCount();
        List<NSPatternLockView.Dot> result = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            // Reads one digit per dot, the reverse of patternToString: 5 with dotCount 3 gives row
            // 1, column 2. Any non-digit or out-of-grid number rejects the whole string.
            int number = Character.digit(string.charAt(i), 10);
            if (number < 0 || number >= dotCount * dotCount) {
                return null;
            }
            result.add(NSPatternLockView.Dot.of(number / dotCount, number % dotCount));
        }
        return result;
    }
}
