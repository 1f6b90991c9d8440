package lop.mos.dev;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose background the how-to screen animates.
 */
public class AniButton extends Button {

    public AniButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
