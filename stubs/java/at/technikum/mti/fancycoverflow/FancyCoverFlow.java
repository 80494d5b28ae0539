/*
 * Replacement, written for this project, of the cover-flow widget that no registry serves. The
 * app uses it as the platform's Gallery: an AdapterView of side-scrolling covers over a
 * SpinnerAdapter, with item clicks and selection. It draws the covers flat.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
