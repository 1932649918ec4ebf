/*
 * Reveals an image by growing it from zero to full scale while a randomly chosen fade-in or
 * rotation runs on the same view. start builds the AnimatorSet with createAnimator and runs it.
 * When the set ends, the listener, if any, is told, and the earliest-added child of the caller's
 * container is removed whenever the container holds more than one child. The class changes only
 * the view's scale, visibility and alpha.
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
import android.widget.RelativeLayout;

import com.fenberen.karaoke.pro.R;

import java.util.Random;

public class RandomScaleInAnimator extends AnimatedImageBase {
   private Context context;
   private long duration;
   private AnimationCompleteListener listener;
   private RelativeLayout container;
   private TimeInterpolator interpolator;

   public RandomScaleInAnimator(Context context, ImageView imageView, RelativeLayout container) {
      this.duration = 500L;
      this.imageView = imageView;
      this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.context = context;
      this.container = container;
      this.interpolator = new AccelerateDecelerateInterpolator();
      // The duration ends up at 4000 ms, and it drives both the scale animation and the fade.
      this.duration = 4000L;
      this.listener = null;
   }

   public void start() {
      AnimatorSet animatorSet = this.createAnimator();
      animatorSet.start();
   }

   public AnimatorSet createAnimator() {
      // Scale starts at zero and the view is made visible (0 is View.VISIBLE) before anything
      // runs, so the image grows from nothing.
      this.imageView.setScaleX(0.0F);
      this.imageView.setScaleY(0.0F);
      this.imageView.setVisibility(0);
      // Randomly pick a fade-in or a rotation as the accompanying effect
      int choice = (new Random()).nextInt(2) + 0;
      // nextInt(2) yields 0 or 1, each about half the time.
      if(choice == 0) {
         AlphaAnimation fadeIn = new AlphaAnimation(0.2F, 1.0F);
         fadeIn.setDuration(this.duration);
         // The fade goes from 20% to full opacity, starting 100 ms in; fill-after keeps the final
         // opacity once it ends.
         fadeIn.setStartOffset(100L);
         fadeIn.setFillAfter(true);
         // This view Animation starts when createAnimator is called, not when the returned set is
         // started.
         this.imageView.startAnimation(fadeIn);
      } else {
         Animation rotation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_around_center_point_in);
         this.imageView.startAnimation(rotation);
      }

      AnimatorSet animatorSet = new AnimatorSet();
      // With a single target value, each axis animates from its current scale, 0, up to 1.
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.imageView, View.SCALE_X, new float[]{1.0F});
      ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.imageView, View.SCALE_Y, new float[]{1.0F});
      animatorSet.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator});
      animatorSet.setInterpolator(this.interpolator);
      animatorSet.setDuration(this.duration);
      animatorSet.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            if(RandomScaleInAnimator.this.getListener() != null) {
               RandomScaleInAnimator.this.getListener().onAnimationComplete(RandomScaleInAnimator.this);
            }

            // Index 0 is the earliest-added child: with an old image at 0 and this one at 1, the
            // old one is hidden and removed, leaving one child.
            if(RandomScaleInAnimator.this.container.getChildCount() > 1) {
               RandomScaleInAnimator.this.container.getChildAt(0).setAlpha(0.0F);
               RandomScaleInAnimator.this.container.removeViewAt(0);
            }

         }
      });
      return animatorSet;
   }

   public AnimationCompleteListener getListener() {
      return this.listener;
   }
}
