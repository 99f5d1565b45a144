package com.obvivex.appnest.imsdk.store.bean;

/**
 * Presence of the login user as the IM server pushes it: PC online (1), mobile state, mute (1 =
 * no notifications while the PC is online), status and online status.
 */
public class NSUserStatusInfo {
    /**
     * All fields are 0 until set, so a fresh object reads as PC not online and mute off.
     */
    private int pc;
    private int mobile;
    private int mute;
    private int status;
    private int onlinestatus;

    public int getPc() { return pc; }

    public void setPc(int pc) { this.pc = pc; }

    public int getMobile() { return mobile; }

    public void setMobile(int mobile) { this.mobile = mobile; }

    public int getMute() { return mute; }

    public void setMute(int mute) { this.mute = mute; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public int getOnlinestatus() { return onlinestatus; }

    public void setOnlinestatus(int onlinestatus) { this.onlinestatus = onlinestatus; }
}
