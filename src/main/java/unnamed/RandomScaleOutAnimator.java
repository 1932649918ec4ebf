/*
 * Hides an image by shrinking it to zero scale over 3000 ms while a randomly chosen fade-out or
 * rotation runs on the view. start builds the set with createAnimator and runs it. When the set
 * ends, the view is made invisible and its scale is restored to the values captured before the
 * shrink, so it can be shown again at its former size. The listener, if any, is called after that.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenberen.karaoke.pro.R;

import java.util.Random;

public class RandomScaleOutAnimator extends AnimatedImageBase {
   Context context;
   long duration;
   AnimationCompleteListener listener;
   TimeInterpolator interpolator;

   public RandomScaleOutAnimator(Context context, ImageView imageView) {
      this.imageView = imageView;
      this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.context = context;
      this.interpolator = new AccelerateDecelerateInterpolator();
      this.duration = 3000L;
      this.listener = null;
   }

   public void start() {
      AnimatorSet animatorSet = this.createAnimator();
      animatorSet.start();
   }

   public AnimatorSet createAnimator() {
      // Randomly pick a fade-out or a rotation as the accompanying effect
      int choice = (new Random()).nextInt(2) + 0;
      if(choice == 0) {
         // Alpha goes from 1 to 0 after a 100 ms delay, and fill-after keeps the view transparent
         // when the fade ends.
         AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
         fadeOut.setDuration(this.duration);
         fadeOut.setStartOffset(100L);
         fadeOut.setFillAfter(true);
         // This view Animation starts as soon as createAnimator runs, before the returned set is
         // started.
         this.imageView.startAnimation(fadeOut);
      } else {
         Animation rotation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_around_center_point);
         this.imageView.startAnimation(rotation);
      }

      // Captured before the shrink so onAnimationEnd can put them back; a view at scale 1 ends
      // invisible at scale 1, not 0.
      final float originalScaleX = this.imageView.getScaleX();
      final float originalScaleY = this.imageView.getScaleY();
      AnimatorSet animatorSet = new AnimatorSet();
      // With a single target value, each axis animates from its current scale down to 0.
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.imageView, View.SCALE_X, new float[]{0.0F});
      ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.imageView, View.SCALE_Y, new float[]{0.0F});
      animatorSet.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator});
      animatorSet.setInterpolator(this.interpolator);
      animatorSet.setDuration(this.duration);
      animatorSet.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            // 4 is View.INVISIBLE, and the original scale is reapplied only after the view is
            // hidden.
            RandomScaleOutAnimator.this.imageView.setVisibility(4);
            RandomScaleOutAnimator.this.imageView.setScaleX(originalScaleX);
            RandomScaleOutAnimator.this.imageView.setScaleY(originalScaleY);
            if(RandomScaleOutAnimator.this.getListener() != null) {
               RandomScaleOutAnimator.this.getListener().onAnimationComplete(RandomScaleOutAnimator.this);
            }

         }
      });
      return animatorSet;
   }

   public AnimationCompleteListener getListener() {
      return this.listener;
   }
}
