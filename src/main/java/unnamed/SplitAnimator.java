/*
 * Breaks an image into a grid of tiles that fly outward and fade away, then puts the original view
 * back. The constructor turns a style number into a grid code through mapGridCode and setGridCode.
 * startSplit cuts the bitmap into tiles, swaps the ImageView for a LinearLayout of tile rows at
 * the same index in its parent, and starts each tile's ViewPropertyAnimator. When the first tile's
 * animation ends, the container is swapped back for the ImageView, which is left invisible, and
 * the listener, if set, is called.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SplitAnimator extends AnimatedImageBase {
   Bitmap bitmap;
   private int columns;
   long duration;
   int gridCode;
   AnimationCompleteListener listener;
   TimeInterpolator interpolator;
   private int rows;
   ViewGroup parentGroup;

   public SplitAnimator(ImageView imageView, Bitmap bitmap, int style) {
      this.imageView = imageView;
      this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.bitmap = bitmap;
      this.setGridCode(this.mapGridCode(style));
      this.interpolator = new AccelerateDecelerateInterpolator();
      this.duration = 2000L;
      this.listener = null;
   }

   // Grid codes hold the column count in the tens digit and the row count in the units digit
   private int mapGridCode(int gridCode) {
      int mapped;
      // Any style outside 0 to 9 falls through to the default and gets 33, the same 3 by 3 grid as
      // style 7.
      switch (gridCode) {
         case 0:
            mapped = 12;
            break;
         case 1:
            mapped = 13;
            break;
         case 2:
            mapped = 21;
            break;
         case 3:
            mapped = 22;
            break;
         case 4:
            mapped = 23;
            break;
         case 5:
            mapped = 31;
            break;
         case 6:
            mapped = 32;
            break;
         case 7:
         default:
            mapped = 33;
            break;
         case 8:
            mapped = 44;
            break;
         case 9:
            mapped = 55;
      }

      return mapped;
   }

   public void startSplit() {
      final LinearLayout container = new LinearLayout(this.imageView.getContext());
      // Indexed by row; each entry is created when the loop reaches the first cell of that row.
      LinearLayout[] rowContainers = new LinearLayout[this.rows];
      ImageView[] imageViews;
      this.parentGroup = (ViewGroup)this.imageView.getParent();
      container.setLayoutParams(this.imageView.getLayoutParams());
      // 1 is VERTICAL, so rows stack top to bottom; each row LinearLayout keeps the default
      // horizontal orientation.
      container.setOrientation(1);
      container.setClipChildren(false);
      int totalCells = this.columns * this.rows;
      // Integer division drops leftover pixels: a 1000 px wide bitmap in 3 columns gives 333 px
      // tiles, and the rightmost pixel is never shown. A bitmap narrower than the column count
      // gives 0, and createBitmap then throws.
      int cellWidth = this.bitmap.getWidth() / this.columns;
      int cellHeight = this.bitmap.getHeight() / this.rows;
      int col = 0;
      int row = 0;
      // With 2 columns midCol is 0, the first column, which the first-column branch already
      // handles.
      int midCol = (this.columns - 1) / 2;
      imageViews = new ImageView[totalCells];

      // For a 3 by 3 grid the tiles move as follows: top row (-w,-h), (0,-h), (+w,-h); middle row
      // (-w,0), (0,0), (+w,0); bottom row (-w,+h), (0,+h), (+w,+h).
      for(int i = 0; i < totalCells; ++i) {
         int offsetX = 0;
         int offsetY = 0;
         // First cell of a row: advance to the next row (except at i = 0), create that row's
         // container, reset col, and shift the tile left through computeOffset.
         if(i % this.columns == 0) {
            if(i != 0) {
               ++row;
            }

            rowContainers[row] = new LinearLayout(this.imageView.getContext());
            rowContainers[row].setClipChildren(false);
            int[] offsets = this.computeOffset(row, cellWidth, cellHeight, this.columns, this.rows);
            offsetX = offsets[0];
            offsetY = offsets[1];
            col = 0;
         } else if(i % this.columns == this.columns - 1) {
            // Passing -cellWidth turns computeOffset's -cellWidth positive, so last-column tiles
            // move right.
            int[] offsets = this.computeOffset(row, -cellWidth, cellHeight, this.columns, this.rows);
            offsetX = offsets[0];
            offsetY = offsets[1];
         } else if(col == midCol) {
            if(row == 0) {
               if(this.rows == 1) {
                  offsetY = 0;
               } else {
                  offsetY = -cellHeight;
               }

               offsetX = 0;
            } else if(row == this.rows - 1) {
               offsetX = 0;
               offsetY = cellHeight;
            }
         }

         // With one column every cell takes the first branch, so this resets the horizontal shift
         // to 0 and keeps only the vertical move.
         if(this.columns == 1) {
            int[] offsets = this.computeOffset(row, 0, cellHeight, this.columns, this.rows);
            offsetX = offsets[0];
            offsetY = offsets[1];
         }

         imageViews[i] = new ImageView(this.imageView.getContext());
         imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
         // The source rectangle starts at col and row times the tile size: col 2, row 1 with 333
         // by 200 tiles starts at (666, 200).
         imageViews[i].setImageBitmap(Bitmap.createBitmap(this.bitmap, cellWidth * col, cellHeight * row, cellWidth, cellHeight));
         // Each ViewPropertyAnimator starts on its own, and all tiles share one duration and
         // interpolator, so they end at about the same time.
         imageViews[i].animate().translationXBy((float)offsetX).translationYBy((float)offsetY).alpha(0.0F).setInterpolator(this.interpolator).setDuration(this.duration);
         rowContainers[row].addView(imageViews[i]);
         ++col;
      }

      for(int r = 0; r < this.rows; ++r) {
         container.addView(rowContainers[r]);
      }

      // The image's index is kept so that the container, and later the image again, take the same
      // slot among its siblings.
      final int position = this.parentGroup.indexOfChild(this.imageView);
      this.parentGroup.removeView(this.imageView);
      this.parentGroup.addView(container, position);
      ViewGroup rootView = (ViewGroup)container.getRootView();

      // Let the pieces draw outside their parents all the way up to the root
      while(!this.parentGroup.equals(rootView)) {
         this.parentGroup.setClipChildren(false);
         // The loop leaves parentGroup pointing at the root, which is why the end listener looks
         // the parent up again from the container.
         this.parentGroup = (ViewGroup)this.parentGroup.getParent();
      }

      rootView.setClipChildren(false);
      // Only the first tile's animation gets a listener; its end stands for the whole split
      // because every tile runs for the same duration.
      imageViews[0].animate().setListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            SplitAnimator.this.parentGroup = (ViewGroup)container.getParent();
            // The image takes over the container's layout params, which were copied from its own,
            // and stays invisible (4) until the caller shows it again.
            SplitAnimator.this.imageView.setLayoutParams(container.getLayoutParams());
            SplitAnimator.this.imageView.setVisibility(4);
            SplitAnimator.this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            SplitAnimator.this.parentGroup.removeView(container);
            SplitAnimator.this.parentGroup.addView(SplitAnimator.this.imageView, position);
            if(SplitAnimator.this.getListener() != null) {
               SplitAnimator.this.getListener().onAnimationComplete(SplitAnimator.this);
            }

         }
      });
   }

   /**
    * Offsets by row: row 0 gives (-w,-h), the last row (-w,+h), and with an odd row count the
    * middle row gives (-w,0), which also wins when there is only one row. Other rows, such as rows
    * 1 and 2 of four, get (0,0).
    */
   private int[] computeOffset(int row, int cellWidth, int cellHeight, int columns, int rows) {
      int[] offsets = new int[2];
      int midRow = (rows - 1) / 2;
      if(row == 0) {
         offsets[0] = -cellWidth;
         offsets[1] = -cellHeight;
      } else if(row == rows - 1) {
         offsets[0] = -cellWidth;
         offsets[1] = cellHeight;
      }

      if(rows % 2 != 0 && row == midRow) {
         offsets[0] = -cellWidth;
         offsets[1] = 0;
      }

      return offsets;
   }

   public SplitAnimator setGridCode(int gridCode) {
      this.gridCode = gridCode;
      // The tens digit gives the columns and the units digit the rows, so 23 means 2 columns and 3
      // rows. A units digit of 0 leaves rows at zero, and startSplit then divides by zero.
      this.columns = gridCode / 10;
      this.rows = gridCode % 10;
      return this;
   }

   public AnimationCompleteListener getListener() {
      return this.listener;
   }
}
