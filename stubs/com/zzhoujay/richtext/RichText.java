// Replacement for the zzhoujay RichText library (not served by any registry), written from its
// callers: RichText.from(html).bind(owner).into(textView) renders the HTML into the TextView
// through android.text.Html (text and its styling; images are not fetched).
package com.zzhoujay.richtext;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class RichText {

    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    /**
     * Prepares the cache for fetched images. Rendering here fetches no images, so there is
     * nothing to keep on disk.
     */
    public static void initCacheDir(Context context) {
    }

    /** Starts rendering this HTML (null renders as nothing). */
    public static RichText from(String source) {
        return new RichText(source);
    }

    /**
     * Ties the rendering to its owner (an activity). Rendering holds nothing that outlives the
     * TextView, so there is nothing to release with the owner.
     */
    public RichText bind(Object owner) {
        return this;
    }

    /** Shows the rendered HTML in the TextView. */
    public RichText into(TextView textView) {
        String html = source != null ? source : "";
        Spanned text;
        if (Build.VERSION.SDK_INT >= 24) {
            text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(html);
        }
        textView.setText(text);
        return this;
    }
}
