// Stand-in for the app maker's image loader com.teldalia.webpimgloader, which no registry serves.
// Written from this module's calls; it hands the work on to Glide.
package com.teldalia.webpimgloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
