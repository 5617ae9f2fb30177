/*
 * Reports a tap on one image, with all image paths and the tapped index.
 */
package com.mirito.shopmall.tools.exchangeprizes.interfaces;

import java.util.ArrayList;

public interface OnRejectImageClickListener {
    void onImageClick(ArrayList<String> imagePaths, int position);
}
