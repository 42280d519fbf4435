// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): only its
// option enums are used, by CropImage.ActivityBuilder.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** Crop window guidelines; only affect drawing. */
    public enum Guidelines {
        ON
    }

    /** Crop window shape; a rectangle is the whole cropped bitmap. */
    public enum CropShape {
        RECTANGLE
    }

    private CropImageView() {
    }
}
