/*
 * Login body with setters only; each field goes out under its own name, so renaming one changes
 * the key sent.
 */
package com.valvirex.sdk.module.rest.model;

/**
 * JSON body of sdk/login; the field names are the JSON keys.
 */
public class LoginRequest {

    private String account;
    private String password;
    private String deviceSn;
    /**
     * freq, cores and cpu match DeviceInfo's values, with freq in DeviceInfo's units of the max
     * CPU frequency divided by 100000.
     */
    private int freq;
    private int cores;
    private String cpu;
    private String deviceDisplayName;
    private int deviceType;
    private String model;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setCores(int cores) {
        this.cores = cores;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
