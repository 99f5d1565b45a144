/*
 * Renders one video stream into a GLTextureView by handing each frame to a native OpenGL ES 2
 * renderer. The current source id and content flag are volatile fields, so callers can change them
 * while the FrameRenderer reads them on every draw. With no source id, the renderer only clears
 * the colour buffer. A view built for a UVC camera gets no context factory or renderer from init.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.log.L;
import android.os.Environment;
import android.util.AttributeSet;

import com.valvirex.module.call.view.gl.GLTextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import vulture.module.call.nativemedia.NativeOpenGLES2Renderer;

public class OpenGLTextureView extends GLTextureView {

    private static final String TAG = "OpenGLTextureView";

    /**
     * One native renderer per view, handed to its FrameRenderer in init.
     */
    private NativeOpenGLES2Renderer jniRender = new NativeOpenGLES2Renderer();

    /**
     * 视频标识ID
     */
    private volatile String sourceID;
    private volatile boolean isContent;

    public OpenGLTextureView(Context context) {
        super(context);
        init();
    }

    public OpenGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets isUvcCamera before init runs, because init checks it to decide whether to install the
     * GL renderer.
     */
    public OpenGLTextureView(Context context, boolean isUvcCamera) {
        super(context);
        this.isUvcCamera = isUvcCamera;
        init();
    }

    /**
     * 获取视频ID
     */
    public String getSourceID() {
        return sourceID;
    }

    /**
     * 渲染器初始化
     */
    public void init() {
        // UVC camera views skip this block, so this class sets up no EGL context or renderer for
        // them.
        if (!isUvcCamera) {
            setEGLContextFactory(new EglContextFactory());
            setEGLContextClientVersion(2);
            this.setRenderer(new FrameRenderer(jniRender));
            this.setRenderMode(0);
        }
    }

    /**
     * 设置摄像头标识
     */
    public void updateCamrea(boolean isUvcCameraInput) {
        // Only updates the flag and does not rerun init, so a renderer that is already installed
        // stays in place.
        this.isUvcCamera = isUvcCameraInput;
    }

    /**
     * 设置视频类型
     *
     * @param isContent
     */
    public void setContent(boolean isContent) {
        this.isContent = isContent;
    }

    /**
     * 设置视频ID
     *
     * @param sourceID
     */
    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    /**
     * OpenGL刷新主动触发渲染
     */
    @Override
    public void requestRender() {
        super.requestRender();
    }

    private class FrameRenderer implements Renderer {
        private NativeOpenGLES2Renderer renderer;
        private int viewWidth;
        private int viewHeight;

        FrameRenderer(final NativeOpenGLES2Renderer render) {
            this.renderer = render;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // A null or empty id clears the frame instead of drawing, for example before
            // setSourceID has been called.
            if (sourceID == null || sourceID.isEmpty()) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                return;
            }

            L.d(String.format("sourceId=%s isContent=%b, viewWidth=%d, viewHeight=%d",
                    sourceID, isContent, viewWidth, viewHeight));
            // Draws at the size saved by onSurfaceChanged; both values are 0 until that callback
            // has run.
            renderer.draw(sourceID, isContent, viewWidth, viewHeight);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            this.viewWidth = width;
            this.viewHeight = height;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Sets a dump file path under external storage before the native renderer is
            // initialised in this surface callback.
            String dumpPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            renderer.setDumpFilePath(dumpPath + "/dumpNV12.yuv");
            renderer.init();
        }
    }

    /**
     * Creates OpenGL ES 2 contexts that share nothing with any other context.
     */
    private static class EglContextFactory implements EGLContextFactory {
        // EGL_CONTEXT_CLIENT_VERSION
        private static int contextClientVersion = 12440;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // EGL attribute lists are key-value pairs ending with EGL_NONE; here the client
            // version key is paired with 2.
            int[] attributes = new int[]{
                    contextClientVersion, 2, EGL10.EGL_NONE
            };
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attributes);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }
}
