package project.android.imageprocessing.input;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): a node of the render graph. It keeps the
 * targets it is linked to, under its lock, and renders nothing to them.
 */
public class GLTextureOutputRenderer {

    private final List<Object> mTargets = new ArrayList<>();
    private final Object mLock = new Object();

    public void addTarget(Object target) {
        synchronized (mLock) {
            mTargets.add(target);
        }
    }

    public List<Object> getTargets() {
        return mTargets;
    }

    public Object getLockObject() {
        return mLock;
    }

    public void destroy() {
    }
}
