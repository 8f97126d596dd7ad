// Stand-in for Android Image Cropper's CropImageView: only the Guidelines choice the app passes to CropImage; no view.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private CropImageView() { }
}
