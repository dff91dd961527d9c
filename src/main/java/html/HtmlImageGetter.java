/*
 * Gives Html.fromHtml-style parsing a drawable for each image source right away, then has Glide
 * fetch the image in the background. The returned LevelListDrawable starts empty at zero size.
 * When the image arrives, it becomes level 1 at its intrinsic size and triggers a redraw.
 */
package html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Fetches the images of the policy HTML with Glide. The drawable handed back is filled in when the
 * image arrives.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;

    public HtmlImageGetter(Context context) {
        // Keeps the application context, so the Glide requests are tied to the application's
        // lifecycle rather than to one screen's.
        this.context = context.getApplicationContext();
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        // With zero bounds, the placeholder takes no room in the text until the image is ready.
        holder.setBounds(0, 0, 0, 0);
        Glide.with(context).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                holder.addLevel(1, 1, resource);
                holder.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                // Level 0 has no drawable, so switching to level 1 is what makes the fetched image
                // show.
                holder.setLevel(1);
                holder.invalidateSelf();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return holder;
    }
}
