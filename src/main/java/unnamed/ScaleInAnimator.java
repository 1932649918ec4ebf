/*
 * Zooms an image in from four times its size down to normal while fading it from transparent to
 * opaque over 4000 ms, using the view's ViewPropertyAnimator. startScaleIn first turns off child
 * clipping on every ancestor so the enlarged image is not cut off by its parents. When the
 * animation ends, the listener, if set, is called, and the container's earliest-added child is
 * removed whenever the container holds more than one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScaleInAnimator extends AnimatedImageBase {
   private RelativeLayout container;
   long duration;
   AnimationCompleteListener listener;
   TimeInterpolator interpolator;

   public ScaleInAnimator(ImageView imageView, RelativeLayout container) {
      this.imageView = imageView;
      this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.container = container;
      this.interpolator = new AccelerateDecelerateInterpolator();
      this.duration = 4000L;
      this.listener = null;
   }

   public void startScaleIn() {
      // Expects the image to sit under ViewGroup ancestors; the walk starts at the direct parent
      // and stops at the root, which is handled after the loop.
      ViewGroup currentGroup = (ViewGroup)this.imageView.getParent();
      ViewGroup rootViewGroup = (ViewGroup)this.imageView.getRootView();

      for(; currentGroup != rootViewGroup; currentGroup = (ViewGroup)currentGroup.getParent()) {
         currentGroup.setClipChildren(false);
      }

      rootViewGroup.setClipChildren(false);
      this.imageView.setScaleX(4.0F);
      this.imageView.setScaleY(4.0F);
      this.imageView.setAlpha(0.0F);
      this.imageView.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setInterpolator(this.interpolator).setDuration(this.duration).setListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationStart(Animator animation) {
            // 0 is View.VISIBLE; the view is shown only once the animation begins, while its alpha
            // is still 0.
            ScaleInAnimator.this.imageView.setVisibility(0);
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            if(ScaleInAnimator.this.getListener() != null) {
               ScaleInAnimator.this.getListener().onAnimationComplete(ScaleInAnimator.this);
            }

            // Dropping index 0, the earliest-added child, leaves a container that held an old and
            // a new image with only the new one.
            if(ScaleInAnimator.this.container.getChildCount() > 1) {
               ScaleInAnimator.this.container.getChildAt(0).setAlpha(0.0F);
               ScaleInAnimator.this.container.removeViewAt(0);
            }

         }
      });
   }

   public AnimationCompleteListener getListener() {
      return this.listener;
   }
}
