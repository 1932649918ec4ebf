/*
 * Callback the animators invoke once their animation ends, passing themselves in.
 */
package unnamed;

public interface AnimationCompleteListener {
   void onAnimationComplete(AnimatedImageBase animation);
}
