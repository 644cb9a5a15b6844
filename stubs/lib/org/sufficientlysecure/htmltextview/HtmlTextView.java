// Stand-in for HtmlTextView (org.sufficientlysecure.htmltextview), which is not served.
// A TextView that shows HTML as styled text through android.text.Html.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows an HTML string as styled text.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given HTML; null shows nothing.
     */
    @SuppressWarnings("deprecation")
    public void setHtml(String html) {
        setText(html == null ? "" : Html.fromHtml(html));
    }
}
