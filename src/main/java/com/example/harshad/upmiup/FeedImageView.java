/*
 * Keeps at most one pending ImageLoader request per view through mContainer. A call with the URL
 * already requested does nothing, while a different URL cancels the old request and blanks the
 * view before starting the new one. An optional ResponseObserver hears when a bitmap is shown or
 * the load fails. adjustImageAspect stores a ratio and asks for a new layout, and onMeasure then
 * derives the height from the measured width.
 */
package com.example.harshad.upmiup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/** An ImageView that loads its picture through Volley's ImageLoader and keeps a given aspect ratio. */
public class FeedImageView extends ImageView {

    public interface ResponseObserver {
        void onError();

        void onSuccess();
    }

    private ResponseObserver mObserver;
    /**
     * The request for the current URL; null when nothing has been requested yet or the last URL
     * was null or empty.
     */
    private ImageLoader.ImageContainer mContainer;
    private int mAspectWidth;
    private int mAspectHeight;

    public FeedImageView(Context context) {
        super(context);
    }

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        // 0, 0 leaves the decoded bitmap's size unbounded.
        setImageUrl(url, imageLoader, 0, 0);
    }

    public void setImageUrl(String url, ImageLoader imageLoader, int maxWidth, int maxHeight) {
        if (mContainer != null) {
            // The same URL while a container is held keeps the old request and whatever bitmap is
            // already shown.
            if (url != null && url.equals(mContainer.getRequestUrl())) {
                return;
            }
            mContainer.cancelRequest();
            mContainer = null;
        }
        // Cleared first so a recycled view never shows the previous picture while the new one
        // loads.
        setImageBitmap(null);
        // A null or empty URL leaves the view blank, with no request and no observer call.
        if (url == null || url.length() == 0) {
            return;
        }
        mContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() == null) {
                    return; // not cached yet: the network answer follows
                }
                // The observer hears onSuccess each time a bitmap is set, whether it came from the
                // cache or the network.
                setImageBitmap(response.getBitmap());
                if (mObserver != null) {
                    mObserver.onSuccess();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mObserver != null) {
                    mObserver.onError();
                }
            }
        }, maxWidth, maxHeight);
    }

    /** Keeps the view at width:height of the given size once measured; a 0 side leaves the default measure. */
    public void adjustImageAspect(int width, int height) {
        mAspectWidth = width;
        mAspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectWidth <= 0 || mAspectHeight <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        // The long product avoids int overflow, e.g. width 1080 with ratio 640:480 gives 1080 *
        // 480 / 640 = 810.
        setMeasuredDimension(width, (int) ((long) width * mAspectHeight / mAspectWidth));
    }
}
