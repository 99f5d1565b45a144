/*
 * Texture view that plugs into the shared GL texture view base while supplying nothing of its own
 * for GL. The two constructors only pass through to the superclass. Each nested class implements
 * one of the base class's strategy interfaces with bodies that do no work. Because both nested
 * classes are inner classes, not static ones, an instance of either must be created through an
 * instance of this view.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.util.AttributeSet;

import com.valvirex.module.call.view.gl.GLTextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class WhiteboardGLTextureView extends GLTextureView {

    public WhiteboardGLTextureView(Context context) {
        super(context);
    }

    public WhiteboardGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 不需要进行初始化GLContext。
     */
    public class EGLContextFactory implements GLTextureView.EGLContextFactory {

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // Returns null and creates no EGL context at all, and the matching destroyContext
            // below releases nothing.
            return null;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {

        }
    }

    /**
     * 没有自己的渲染器任务。
     */
    public class Renderer implements GLTextureView.Renderer {

        /**
         * All three rendering hooks are empty, so any surface this view draws receives nothing
         * from this renderer.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }

    }
}
