/*
 * Changes LinkMovementMethod so that a tap on a URLSpan is reported to onLinkClick with the span's
 * url. On ACTION_UP it maps the touch to a character offset and looks for link spans there. It
 * consumes every up event, and passes all other actions to the superclass.
 */
package com.dralevan.haribhoominews.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing padding and adding scroll turns view coordinates into layout coordinates,
            // which getLineForVertical and getOffsetForHorizontal expect.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);


            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                onLinkClick(link[0].getURL());
            }
            // Returning true even when no link was hit keeps the superclass from handling the up
            // event.
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public abstract void onLinkClick(String url);

}
