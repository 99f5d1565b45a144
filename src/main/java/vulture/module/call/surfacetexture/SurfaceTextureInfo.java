/*
 * Mutable holder pairing an Android SurfaceTexture with an integer nativeId; both fields start
 * null/zero until assigned.
 */
package vulture.module.call.surfacetexture;

import android.graphics.SurfaceTexture;

public class SurfaceTextureInfo{
    public SurfaceTexture surface;
    public int nativeId;

    public SurfaceTextureInfo(){}

    @Override
    public String toString() {
        return "[ nativeId : " + nativeId + ", surface: " + surface +" ]";
    }
}
