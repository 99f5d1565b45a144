package com.valvirex.sdk.model;

import java.util.ArrayList;

/**
 * The engine's audio peak meter answer: {"meterinfo":[...]}.
 */
public class AudioMeterInfo {

    private ArrayList<AudioMeter> meterinfo;

    public ArrayList<AudioMeter> getMeterinfo() {
        // Never null. The empty list is new on each call, so items added to it are lost.
        return meterinfo != null ? meterinfo : new ArrayList<AudioMeter>();
    }
}
