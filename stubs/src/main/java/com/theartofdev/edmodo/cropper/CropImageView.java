// Stand-in for Android-Image-Cropper (not available here): only the members this app calls.
package com.theartofdev.edmodo.cropper;

/**
 * The crop frame's options. This stand-in has no interactive frame: it always crops a centred
 * rectangle, so these only name what the caller asks for.
 */
public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines { ON }

    public enum CropShape { RECTANGLE }
}
