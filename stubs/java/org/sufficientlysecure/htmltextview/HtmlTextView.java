/* Stand-in for org.sufficientlysecure:html-textview (not served): renders the HTML with the platform Html class. */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    /** Shows the HTML as styled text with working links; images come from the getter. */
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        setText(Html.fromHtml(html, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
