// Stand-in for the Dongtu sticker store (com.dongtu.store.DongtuStore): loadImageInto sizes the view to
// the given width and height and loads the image URL (gif or still) into it with Glide.
package com.dongtu.store;

import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dongtu.sdk.widget.DTImageView;

public class DongtuStore {

    public static void loadImageInto(DTImageView imageView, String imageUrl, String imageId, int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        Glide.with(imageView.getContext()).load(imageUrl).apply(new RequestOptions().override(width, height)).into(imageView);
    }
}
