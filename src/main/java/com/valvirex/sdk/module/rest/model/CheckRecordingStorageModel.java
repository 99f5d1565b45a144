/*
 * Reports whether recording storage is available along with total and used amounts, readable as
 * longs but settable only through int parameters.
 */
package com.valvirex.sdk.module.rest.model;


public class CheckRecordingStorageModel {



    private boolean available;
    private long total;
    private long used;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public long getTotal() {
        return total;
    }

    /**
     * The int argument widens to long, so values above Integer.MAX_VALUE cannot be set through
     * here.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public long getUsed() {
        return used;
    }

    /**
     * Same int-to-long widening as setTotal.
     */
    public void setUsed(int used) {
        this.used = used;
    }

    @Override
    public String toString() {
        return "CheckRecordingStorageModel{" +
                "available=" + available +
                ", total=" + total +
                ", used=" + used +
                '}';
    }
}
