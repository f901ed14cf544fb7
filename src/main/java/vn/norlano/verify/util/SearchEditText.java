package vn.norlano.verify.util;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The contact picker's search field, declared in its layout; the picker filters its list as the
 * text changes.
 */
public class SearchEditText extends AppCompatEditText {

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
