/*
 * Builds image requests on Glide through one shared instance. Each method starts with
 * Glide.with(context) and loads a URL or file. It then optionally adds a placeholder, GIF or
 * bitmap decoding, a listener, or a loop count, and hands the result to an ImageView or a
 * notification target. The loader keeps no state of its own, so the overloads differ only in the
 * request options they set.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.NotificationTarget;

import java.io.File;

/**
 * Loads images with Glide. display, displayImage, load and loadImage with a placeholder are one
 * operation under several names.
 */
public class ImageLoader {

    /**
     * Created eagerly when the class loads. With no fields, sharing it across threads holds no
     * mutable state.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(Context context, ImageView view, String url, int placeholder) {
        // The same resource fills the view while loading and stays there if the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public void displayImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public void display(Context context, ImageView view, String url, int placeholder) {
        displayImage(context, view, url, placeholder);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholder) {
        displayImage(context, view, url, placeholder);
    }

    public void load(Context context, ImageView view, String url, int placeholder) {
        displayImage(context, view, url, placeholder);
    }

    /**
     * asGif plays the image as an animated GIF.
     */
    public void loadImage(Context context, ImageView view, String url, boolean asGif) {
        if (asGif) {
            // asGif decodes the image as an animation. The disk cache strategy keeps the original
            // downloaded data, from which the frames are decoded.
            Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }

    public void load(Context context, ImageView view, String url, boolean asGif) {
        loadImage(context, view, url, asGif);
    }

    public void loadImage(Context context, ImageView view, File file, RequestListener<File, Bitmap> listener) {
        // asBitmap makes the listener receive a Bitmap. Its first type parameter matches the
        // model, a File here and a String in the next overload.
        Glide.with(context).load(file).asBitmap().listener(listener).into(view);
    }

    public void loadImage(Context context, ImageView view, String url, RequestListener<String, Bitmap> listener) {
        Glide.with(context).load(url).asBitmap().listener(listener).into(view);
    }

    public void load(Context context, String url, NotificationTarget target) {
        // Loads into a NotificationTarget instead of a view, so the bitmap is set on a
        // notification's remote views.
        Glide.with(context).load(url).asBitmap().into(target);
    }

    /**
     * Plays a GIF loopCount times.
     */
    public void displayGif(Context context, ImageView view, String url, int placeholder, int loopCount) {
        // GlideDrawableImageViewTarget takes the loop count that bounds how often an animated
        // result repeats.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(new GlideDrawableImageViewTarget(view, loopCount));
    }
}
