/*
 * Reads CPU facts from Linux kernel files: the highest frequency of cpu0 from sysfs and the
 * hardware name from /proc/cpuinfo, each method opening, scanning and closing its own file.
 */
package android.utils;

import android.util.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CpuInfo {

    private static final Pattern SEPARATOR_PATTERN = Pattern.compile(":\\s+");

    public static int getMaxCpuFreq() {
        return  readIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getHardware() {
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fr);

            String line;
            while((line = reader.readLine()) != null) {
                // Splits on a colon followed by whitespace, so "Hardware\t: abc" gives the key
                // "Hardware\t" and the value "abc"; the first line whose key starts with Hardware
                // wins.
                String[] pair = SEPARATOR_PATTERN.split(line);
                String key = pair[0];
                if(key.startsWith("Hardware")) {
                    return pair[1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fr, reader);
        }
        return null;
    }

    /**
     * Parses only the first line of the file; an IOException is printed and yields 0.
     */
    private static int readIntFromFile(String filename) {
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            fr = new FileReader(filename);
            reader = new BufferedReader(fr);

            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fr, reader);
        }
        return 0;
    }


}
