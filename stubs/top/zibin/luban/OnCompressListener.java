package top.zibin.luban;

import java.io.File;

/**
 * Small working replacement for Luban (not served): the callbacks of one compression, all on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
