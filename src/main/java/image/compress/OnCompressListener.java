package image.compress;

import java.io.File;

/**
 * Receives the start of a compression and then its result or its failure.
 */
public interface OnCompressListener {
    void onStart();

    /**
     * @param file the compressed image file
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
