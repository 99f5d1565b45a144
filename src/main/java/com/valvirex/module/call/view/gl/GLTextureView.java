/*
 * Runs an OpenGL ES render loop on its own thread for a TextureView. The view listens to its own
 * SurfaceTexture and starts a GLThread when the texture becomes available and a Renderer is set.
 * Size changes and render requests are passed to that thread under its monitor. Destruction sets
 * the thread's exit flag and joins it, so EGL teardown ends before the callback returns. The
 * thread owns every EGL object: it picks an 8-bit RGBA config, creates the context, then waits for
 * work and calls onSurfaceChanged before onDrawFrame whenever a new size is pending.
 */
package com.valvirex.module.call.view.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with OpenGL ES on its own thread, like GLSurfaceView: once the
 * texture is available a GL thread sets up EGL (through the EGLContextFactory when one is set),
 * tells the Renderer about the surface and draws a frame continuously (render mode 1) or when
 * {@link #requestRender} asks (render mode 0).
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /** A UVC (USB) camera view draws the camera's own output and gets no renderer. */
    protected boolean isUvcCamera;

    /**
     * Optional; when null the thread creates and destroys the context with plain EGL calls
     * instead.
     */
    private EGLContextFactory eglContextFactory;
    /**
     * Read by the thread when it starts: the value 2 selects the ES2 renderable bit for the
     * config, and the same value is passed as the context's client version.
     */
    private int eglContextClientVersion;
    private Renderer renderer;
    /**
     * Volatile because the GL thread reads it in its wait condition while it is written from other
     * threads without that thread's lock.
     */
    private volatile int renderMode = RENDERMODE_CONTINUOUSLY;
    /**
     * Null while no texture is available or no renderer was set; methods copy it to a local once,
     * so a destroy that clears it can't strike between the null check and the call.
     */
    private GLThread glThread;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        this.eglContextFactory = factory;
    }

    public void setEGLContextClientVersion(int version) {
        this.eglContextClientVersion = version;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Calls requestRender so a thread waiting in when-dirty mode wakes and re-reads the mode;
     * switching to continuous starts drawing at once.
     */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        requestRender();
    }

    public void requestRender() {
        GLThread thread = glThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Without a renderer no thread starts, so later render requests and size changes for this
        // texture are dropped.
        if (renderer == null) {
            return;
        }
        glThread = new GLThread(surface, width, height);
        glThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLThread thread = glThread;
        if (thread != null) {
            thread.onSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GLThread thread = glThread;
        // Cleared before finishing, so requestRender and size changes from here on reach no
        // thread.
        glThread = null;
        if (thread != null) {
            thread.finish();
            try {
                // Blocks the caller until the loop has left and released its surface, context and
                // display, so the texture is not released under a live EGL surface.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    private class GLThread extends Thread {
        private final SurfaceTexture surface;
        private int width;
        private int height;
        /**
         * Both flags start true, so the first pass calls onSurfaceChanged with the initial size
         * and draws one frame even in when-dirty mode.
         */
        private boolean sizeChanged = true;
        private boolean renderRequested = true;
        private boolean exit;

        GLThread(SurfaceTexture surface, int width, int height) {
            super("GLTextureView");
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        synchronized void onSizeChanged(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            notifyAll();
        }

        synchronized void finish() {
            exit = true;
            notifyAll();
        }

        @Override
        public void run() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int renderableType = eglContextClientVersion == 2 ? 4 /* EGL_OPENGL_ES2_BIT */ : 1;
            int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // With no matching config the thread ends before any context or surface is made, and
            // the renderer gets no callback.
            if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
                return;
            }
            EGLConfig config = configs[0];
            // The factory, when set, makes the context; otherwise the client version is passed as
            // attribute 0x3098, as marked.
            EGLContext context = eglContextFactory != null
                    ? eglContextFactory.createContext(egl, display, config)
                    : egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{0x3098 /* EGL_CONTEXT_CLIENT_VERSION */, eglContextClientVersion, EGL10.EGL_NONE});
            EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surface, null);
            egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
            GL10 gl = (GL10) context.getGL();
            renderer.onSurfaceCreated(gl, config);
            try {
                while (true) {
                    int w;
                    int h;
                    boolean changed;
                    synchronized (this) {
                        // Sleeps only in when-dirty mode with nothing pending; in continuous mode
                        // the condition is false and frames follow each other with no wait.
                        while (!exit && !renderRequested && renderMode == RENDERMODE_WHEN_DIRTY && !sizeChanged) {
                            wait();
                        }
                        // Exit wins over pending requests, so no frame is drawn after finish.
                        if (exit) {
                            break;
                        }
                        // Flags and size are copied inside the lock and the renderer runs outside
                        // it, so callers never wait for a frame; a request during a draw sets the
                        // flag again and yields one more frame.
                        renderRequested = false;
                        changed = sizeChanged;
                        sizeChanged = false;
                        w = width;
                        h = height;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, eglSurface);
                }
            } catch (InterruptedException ignored) {
                // finishing
            } finally {
                // Runs on every way out of the loop, including an interrupted wait: unbind,
                // destroy the surface, destroy the context the same way it was made, then
                // terminate the display.
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, eglSurface);
                if (eglContextFactory != null) {
                    eglContextFactory.destroyContext(egl, display, context);
                } else {
                    egl.eglDestroyContext(display, context);
                }
                egl.eglTerminate(display);
            }
        }
    }
}
