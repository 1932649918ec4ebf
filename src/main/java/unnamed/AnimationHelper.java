/*
 * Loads the animation resource with the given id and starts it on the view at once, with no
 * listener attached.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    public static void startAnimation(Context context, View view, int animationResId) {
        Animation animation = AnimationUtils.loadAnimation(context, animationResId);
        view.startAnimation(animation);
    }
}
