/*
 * Java handle for a native OpenGL ES 2 renderer that draws a source by id with flip and rotation;
 * jniInit runs once when the class loads.
 */
package vulture.module.call.nativemedia;

public class NativeOpenGLES2Renderer {

    private int nativeObject;
    private String dumpFilePath;

    static {
        jniInit();
    }

    public static native void jniInit();

    public void setDumpFilePath(String path) {
        dumpFilePath = path;
    }

    public native boolean init();

    public native boolean draw(String sourceId, boolean flip, int rotation, int angle);
}
