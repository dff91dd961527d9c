/*
 * Static helpers that hand a URL or path string, a File or a Drawable to Glide, which loads it
 * into the given ImageView. Each request follows the lifecycle of the context that is passed in.
 */
package media.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads an image (URL, file path or drawable) into an ImageView with Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(Context context, String urlOrPath, ImageView imageView) {
        Glide.with(context).load(urlOrPath).into(imageView);
    }

    public static void loadImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    /**
     * Another name for the string overload of loadImage, with the same behaviour.
     */
    public static void load(Context context, String urlOrPath, ImageView imageView) {
        loadImage(context, urlOrPath, imageView);
    }

    public static void loadDrawable(Context context, Drawable drawable, ImageView imageView) {
        Glide.with(context).load(drawable).into(imageView);
    }
}
