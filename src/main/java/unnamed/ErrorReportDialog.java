/*
 * Runs a two-step error report. showSupportDialog asks the user to confirm, and its yes button
 * opens a second dialog with a text field. Sending passes the stored errorMessage and the typed
 * text to PostParamsPairTask, then shows a toast chosen by the returned code. Both dialogs are
 * built from the constructor's Context, which must be able to show dialogs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;

public class ErrorReportDialog {
	
	private Context context;
	private String errorMessage;

	public ErrorReportDialog(Context context, String errorMessage) {
		this.context = context;
		this.errorMessage = errorMessage;
	}

	public void showSupportDialog() {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);

		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tv_mss))
				.setText(context.getString(R.string.str_err_suport_title));
		((TextView) dialog.getWindow().findViewById(R.id.button_yes))
				.setText(context.getString(android.R.string.yes));
		// Dismissing before opening the report dialog keeps only one of the two dialogs on screen.
		dialog.getWindow().findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showErrorReportDialog();
			}
		});

		TextView cancelButton = (TextView) dialog.getWindow().findViewById(R.id.button_no);
		cancelButton.setText(context.getString(android.R.string.no));
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showErrorReportDialog() {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_reporterr);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		final EditText errorEdit = (EditText) dialog.getWindow().findViewById(
				R.id.edtSuportErr);
		dialog.getWindow().findViewById(R.id.buttonSendErr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before the length check in sendErrorReport, so
						// rejected text is lost and the user must start again from
						// showSupportDialog.
						dialog.dismiss();
						sendErrorReport(errorEdit.getText().toString());
					}
				});
		View cancelButton = dialog.getWindow().findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void sendErrorReport(String mss) {
		// Only text longer than 40 characters is sent. Exactly 40 characters counts as too short
		// and just shows the validation toast, with no request made.
		if (mss.length() > 40) {
			PostParamsPairTask postParamsPairTask = new PostParamsPairTask(new PostParamsPairTask.ResultCallback() {
				@Override
				public void onResult(int code) {
					// Only code 200 counts as success; any other value shows the generic error
					// toast.
					if (code == 200)
						Toast.makeText(context, context.getString(R.string.str_err_suport_done), Toast.LENGTH_SHORT).show();
					else {
						Toast.makeText(context, context.getString(R.string.erroopsproblem), Toast.LENGTH_SHORT).show();
					}
				}
			}, errorMessage, mss);
			postParamsPairTask.execute();
		} else {
			Toast.makeText(context, context.getString(R.string.str_err_suport_validate_1), Toast.LENGTH_SHORT).show();
		}
	}
}
