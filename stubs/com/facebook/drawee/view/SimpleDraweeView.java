// Stand-in for the image library's SimpleDraweeView: an ImageView that shows the given URI, keeping
// its placeholder until the image is loaded, and the failure image when it cannot be.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setImageURI(final String uri) {
        // A null uri throws NullPointerException here, while Fresco accepts a null string and
        // treats it as a null Uri.
        if (!uri.startsWith("http")) {
            setImageURI(Uri.parse(uri));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(uri).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            setImageBitmap(result);
                        } else if (hierarchy.getFailureRes() != 0) {
                            setImageResource(hierarchy.getFailureRes());
                        }
                    }
                });
            }
        }).start();
    }
}
