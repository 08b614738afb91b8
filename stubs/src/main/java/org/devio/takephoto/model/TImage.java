// Stand-in for TakePhoto (not available here): only the members this app calls.
package org.devio.takephoto.model;

/**
 * One picture taken or picked, as a file of its own.
 */
public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /**
     * The path of a readable file that holds the picture.
     */
    public String getCompressPath() {
        return compressPath;
    }
}
