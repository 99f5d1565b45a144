package com.valvirex.sdk.device;

import android.content.Context;
import android.utils.CpuInfo;

/**
 * CPU facts sent with a login: max frequency (in units of 100 MHz, as NemoSDK computes it),
 * core count and hardware name, read when made.
 */
public class DeviceInfo {

    private int freq;
    private int cores;
    private String cpu;

    public DeviceInfo(Context context) {
        // Integer division truncates, for example a reading of 1800000 gives 18 and 99999 gives 0.
        this.freq = CpuInfo.getMaxCpuFreq() / 100000;
        // Counts the cores available to the JVM right now, which may be fewer than the device has.
        this.cores = Runtime.getRuntime().availableProcessors();
        this.cpu = CpuInfo.getHardware();
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getCores() {
        return cores;
    }

    public void setCores(int cores) {
        this.cores = cores;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }
}
