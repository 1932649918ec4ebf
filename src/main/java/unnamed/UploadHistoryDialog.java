/*
 * Builds and shows an upload-history dialog entirely in code. A header bar holds a logo, a title
 * and a bottom divider, a ListView is backed by SharedSongAdapter, and a bar holds a close button;
 * all three are added in that order to the dialog's root LinearLayout. Sizes derive from unitSize,
 * one thirteenth of Counters.screenHeight as read when the object is constructed. Each showHistory
 * call creates a new Dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

public class UploadHistoryDialog {
   private int dividerHeight = 2;
   private Activity activity;
   /**
    * Read once, at construction. A 1300 px screen gives 100, so the header and the button bar are
    * 100 px tall, the logo margins 10 px, the title inset 125 px, and the buttons 80 px tall with
    * 25 px side margins; the list takes half the screen, 650 px.
    */
   private int unitSize = Counters.screenHeight / 13;

   public UploadHistoryDialog(Activity activity) {
      this.activity = activity;
   }

   public void showHistory(ArrayList<HistoryItem> items) {
      final Dialog dialog = new Dialog(this.activity, R.style.CustomDialog);
      dialog.setContentView(R.layout.dialog_upload_history);
      // Set before show() so the chosen window animation applies when the dialog appears.
      dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
      LinearLayout root = (LinearLayout)dialog.findViewById(R.id.rootDialog);
      RelativeLayout header = new RelativeLayout(this.activity);
      RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-1, this.unitSize);
      // For rules, -1 means true; 10 is ALIGN_PARENT_TOP.
      headerParams.addRule(10, -1);
      header.setLayoutParams(headerParams);
      header.setBackgroundColor(-16359252);
      root.addView(header);
      ImageView logo = new ImageView(this.activity);
      RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(this.unitSize, this.unitSize);
      // 9 is ALIGN_PARENT_LEFT, which puts the square logo at the header's left edge.
      logoParams.addRule(9, -1);
      int margin = this.unitSize / 10;
      logoParams.setMargins(margin, margin, margin, margin);
      logo.setImageResource(R.drawable.logo_application);
      logo.setLayoutParams(logoParams);
      header.addView(logo);
      TextView title = new TextView(this.activity);
      title.setText(this.activity.getString(R.string.str_sharemain_dialog_title));
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-1, this.unitSize);
      // A left margin of 1.25 units starts the text past the logo, which together with its margins
      // ends at 1.2 units.
      titleParams.setMargins(this.unitSize + this.unitSize / 4, 0, 0, 0);
      // 19 is CENTER_VERTICAL combined with LEFT.
      title.setGravity(19);
      title.setLayoutParams(titleParams);
      // -1 is opaque white.
      title.setTextColor(-1);
      FontHelper.applyDefaultFont(this.activity, title, 1.1F, false);
      header.addView(title);
      TextView divider = new TextView(this.activity);
      RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, this.dividerHeight);
      // 12 is ALIGN_PARENT_BOTTOM, so the dividerHeight-pixel strip runs along the header's bottom
      // edge.
      dividerParams.addRule(12, -1);
      divider.setBackgroundColor(1426063360);
      divider.setLayoutParams(dividerParams);
      header.addView(divider);
      RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, Counters.screenHeight / 2);
      ListView listView = new ListView(this.activity);
      listView.setLayoutParams(listParams);
      root.addView(listView);
      // The adapter receives the caller's list and lays out each entry with item_historys.
      SharedSongAdapter adapter = new SharedSongAdapter(this.activity, R.layout.item_historys, items);
      listView.setAdapter(adapter);
      LinearLayout buttonBar = new LinearLayout(this.activity);
      LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, this.unitSize);
      buttonBar.setOrientation(0);
      buttonBar.setLayoutParams(barParams);
      root.addView(buttonBar);
      // MATCH_PARENT width with weight 1 makes the single button span the bar minus its
      // quarter-unit side margins; its height is four fifths of a unit.
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, this.unitSize - this.unitSize / 5, 1.0F);
      buttonParams.setMargins(this.unitSize / 4, 0, this.unitSize / 4, 0);
      Button closeButton = new Button(this.activity);
      closeButton.setLayoutParams(buttonParams);
      closeButton.setBackgroundResource(R.drawable.button_custom);
      closeButton.setTextColor(-1);
      FontHelper.applyDefaultFont(this.activity, closeButton, 1.0F, false);
      closeButton.setText(this.activity.getString(R.string.str_sharemain_dialog_buttonclose));
      buttonBar.addView(closeButton);
      // The listener captures the final dialog so the button dismisses this instance.
      closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });
      dialog.show();
   }
}
