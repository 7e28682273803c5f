/*
 * Handles the android:src binding attribute for an int drawable resource id by calling
 * ImageView.setImageResource.
 */
package com.dortedex.avhs.databinding;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

public class ImageViewBindingAdapters {
    @BindingAdapter("android:src")
    public static void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
