/* Stand-in for org.sufficientlysecure:html-textview (not served): renders the HTML with the platform Html class. */
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads each image of the HTML over HTTP(S) off the main thread and redraws the text when it
 * arrives; relative sources are resolved against baseUrl. compress scales a wide image down to
 * the view's width.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView view;
    private final String baseUrl;
    private final boolean compress;

    public HtmlHttpImageGetter(TextView view, String baseUrl, boolean compress) {
        this.view = view;
        this.baseUrl = baseUrl;
        this.compress = compress;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        holder.setBounds(0, 0, 0, 0);
        new Thread(() -> {
            try (InputStream in = (baseUrl == null ? new URL(source) : new URL(new URL(baseUrl), source)).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) return;
                view.post(() -> {
                    int width = bitmap.getWidth(), height = bitmap.getHeight();
                    if (compress && view.getWidth() > 0 && width > view.getWidth()) {
                        height = height * view.getWidth() / width;
                        width = view.getWidth();
                    }
                    holder.addLevel(1, 1, new BitmapDrawable(view.getResources(), bitmap));
                    holder.setBounds(0, 0, width, height);
                    holder.setLevel(1);
                    view.setText(view.getText());
                });
            } catch (Exception e) {
                // an image that can't be had is left out
            }
        }).start();
        return holder;
    }
}
