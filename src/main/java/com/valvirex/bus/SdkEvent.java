/*
 * Event whose four fields are final and set only by the private constructor, so its values cannot
 * change after it is created. Each factory method builds a new instance.
 */
package com.valvirex.bus;

/**
 * One message on the SDK's {@link EventBus2}: a type code, two int arguments and an object.
 * obtain/of and getType/getWhat, getObj/getData are the same things under the names the SDK's
 * parts use.
 */
public class SdkEvent {

    private final int type;
    private final int arg1;
    private final int arg2;
    private final Object obj;

    private SdkEvent(int type, int arg1, int arg2, Object obj) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }

    /**
     * Unset ints default to 0 and a missing obj to null, so obtain(7) carries the same values as
     * obtain(7, 0, 0, null).
     */
    public static SdkEvent obtain(int type) {
        return new SdkEvent(type, 0, 0, null);
    }

    public static SdkEvent obtain(int type, Object obj) {
        return new SdkEvent(type, 0, 0, obj);
    }

    public static SdkEvent obtain(int type, int arg1) {
        return new SdkEvent(type, arg1, 0, null);
    }

    public static SdkEvent obtain(int type, int arg1, Object obj) {
        return new SdkEvent(type, arg1, 0, obj);
    }

    public static SdkEvent obtain(int type, int arg1, int arg2, Object obj) {
        return new SdkEvent(type, arg1, arg2, obj);
    }

    /**
     * Builds exactly what obtain builds from the same arguments.
     */
    public static SdkEvent of(int type, int arg1, Object obj) {
        return obtain(type, arg1, obj);
    }

    public static SdkEvent of(int type, int arg1, int arg2, Object obj) {
        return obtain(type, arg1, arg2, obj);
    }

    public int getType() {
        return type;
    }

    public int getWhat() {
        return type;
    }

    public Object getObj() {
        return obj;
    }

    public Object getData() {
        return obj;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    @Override
    public String toString() {
        // A byte-array obj prints only its length, so a 320-byte payload shows as byte[320]
        // instead of its contents; any other obj prints through its own toString, and null prints
        // as null.
        return "SdkEvent{type=" + type + ", arg1=" + arg1 + ", arg2=" + arg2
                + ", obj=" + (obj instanceof byte[] ? ("byte[" + ((byte[]) obj).length + "]") : obj) + "}";
    }
}
