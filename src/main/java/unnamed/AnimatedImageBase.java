/*
 * Common base for the animators, holding the ImageView each one animates.
 */
package unnamed;

import android.widget.ImageView;

public abstract class AnimatedImageBase {
   ImageView imageView;
}
