// Stand-in for the circular-reveal backport's ViewAnimationUtils (io.codetail.animation), which is not
// served. Hands on to the platform android.view.ViewAnimationUtils.
package io.codetail.animation;

import android.view.View;

/**
 * Makes circular reveals.
 */
public class ViewAnimationUtils {

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
