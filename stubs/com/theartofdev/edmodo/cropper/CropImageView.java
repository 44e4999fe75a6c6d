// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (library not served): only the option enums the callers pass to the crop activity.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * When the crop window's guidelines are drawn.
     */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /**
     * Shape of the crop window.
     */
    public enum CropShape {
        RECTANGLE, OVAL
    }

    /**
     * Not a view, unlike the library's FrameLayout.
     */
    private CropImageView() {
    }
}
