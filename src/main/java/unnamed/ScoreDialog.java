/*
 * Shows a score dialog after a song. The score is random, but its range depends on the touch count
 * given to the constructor, and the score picks one of four messages. show builds the dialog,
 * styles the texts, sets the score, then exposes the layout and both buttons as public fields. A
 * caller must call show before wiring those buttons, since they stay null until then.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;

import java.util.Random;

public class ScoreDialog {
	
	private Context context;
	private int seekBarTouches;
	public Dialog dialog;
	public LinearLayout controlLayout;
	public TextView nextButton, noButton;

	/**
	 * touchCount only selects the score range in setRandomPoint; nothing else reads it.
	 */
	public ScoreDialog(Context context, int touchCount) {
		this.context = context;
		this.seekBarTouches = touchCount;
	}

	public void show() {
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_cham_diem);

		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		TextView pointText = (TextView) dialog.getWindow().findViewById(R.id.tv_point);
		TextView messageText = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);

		pointText.setTextColor(Color.RED);
		messageText.setTextColor(Color.BLACK);

		FontHelper.applyDefaultFont(context, pointText, 4f, true);
		FontHelper.applyDefaultFont(context, messageText, 1.2f, true);

		// Runs before the buttons are looked up, so the score and message are set before the
		// dialog appears.
		setRandomPoint(seekBarTouches, pointText, messageText);

		controlLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.viewControll);
		nextButton = (TextView) dialog.getWindow().findViewById(R.id.buttonNext);
		noButton = (TextView) dialog.getWindow().findViewById(R.id.buttonNo);
		
		FontHelper.applyDefaultFont(context, nextButton, 1.1f, true);
		FontHelper.applyDefaultFont(context, noButton, 1.1f, true);

		dialog.show();
	}

	/**
	 * nextInt(n) gives 0 to n-1, so the ranges are: 0 touches 80-99, 1 touch 75-89, 2 touches
	 * 75-84, 3 touches 70-84, 4 touches 70-79. Any other count, negative included, gives 60-79.
	 * For example, 2 touches with nextInt returning 7 scores 82.
	 */
	private void setRandomPoint(int seekBarTouches, TextView point, TextView message) {
		Logger.log("randomPoint", "numberTouchSearBar = " + seekBarTouches);
		// Fallback message; every score 60-99 then matches exactly one range below and replaces
		// it.
		message.setText(context.getString(R.string.str_chamdiem_80));
		Random random = new Random();
		int points;

		switch (seekBarTouches) {
		case 0:
			points = random.nextInt(20);
			points += 80;
			break;
		case 1:
			points = random.nextInt(15);
			points += 75;
			break;
		case 2:
			points = random.nextInt(10);
			points += 75;
			break;
		case 3:
			points = random.nextInt(15);
			points += 70;
			break;
		case 4:
			points = random.nextInt(10);
			points += 70;
			break;
		default:
			points = random.nextInt(20);
			points += 60;
			break;

		}
		// The string resource is used as a format pattern and receives the integer score.
		point.setText(String.format(context.getString(R.string.str_chamdiem_point), points));
		if (0 <= points && points < 70) {
			message.setText(context.getString(R.string.str_chamdiem_60));
		}
		if (70 <= points && points < 80) {
			message.setText(context.getString(R.string.str_chamdiem_70));
		}
		if (80 <= points && points < 85) {
			message.setText(context.getString(R.string.str_chamdiem_80));
		}
		// Scores from 85 up share the top message through this branch and the next one.
		if (85 <= points && points < 93) {
			message.setText(context.getString(R.string.str_chamdiem_90));
		}
		if (93 <= points && points <= 100) {
			message.setText(context.getString(R.string.str_chamdiem_90));
		}
	}

}
