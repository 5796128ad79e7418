package net.zallanor.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The stars a player gives a string or the whole translation.
 */
public class zallaNorRatingBar extends AppCompatRatingBar {

    public zallaNorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The whole stars selected. */
    public int getSelectGrade() {
        // The fraction is dropped: a rating of 3.5 gives 3.
        return (int) getRating();
    }
}
