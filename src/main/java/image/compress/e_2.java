package image.compress;

import java.io.File;

/**
 * Receives the start of a compression and then its result or its failure.
 */
public interface e_2 {
    void a();

    /**
     * @param file the compressed image file
     */
    void a(File file);

    void a(Throwable e);
}
