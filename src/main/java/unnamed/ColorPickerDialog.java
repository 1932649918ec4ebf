/*
 * Shows a dialog with a color picker and two swatches. One swatch stays at the starting color and
 * the other follows the picker as the user drags. Each change from the picker reaches the new
 * swatch through onColorChanged. Tapping either swatch closes the dialog, and only a tap on the
 * new swatch reports its color to the registered listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.colorpicker.ColorPickerPanelView;
import com.fenberen.karaoke.pro.colorpicker.ColorPickerView;

public class ColorPickerDialog extends Dialog implements View.OnClickListener,
		ColorPickerView.OnColorChangedListener {

	/**
	 * Receives the color the user accepted by tapping the new swatch; no other path in this class
	 * calls it.
	 */
	public interface OnColorSelectedListener {
		public void onColorSelected(int color);
	}

	private ColorPickerView colorPicker;
	private ColorPickerPanelView oldColorPanel;
	private ColorPickerPanelView newColorPanel;
	private TextView nextButton;
	private TextView applyButton;

	private OnColorSelectedListener listener;

	public ColorPickerDialog(Context context, int color) {
		super(context);

		// The title feature has to be dropped before setupViews sets the content view, because
		// window features cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		init(color);
	}

	private void init(int color) {
		getWindow().setFormat(PixelFormat.RGBA_8888);

		setupViews(color);
	}

	@SuppressLint("InflateParams")
	private void setupViews(int color) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.dialog_color_picker, null);
		setContentView(layout);
		setTitle(null);

		applyButton = (TextView) layout.findViewById(R.id.tv_picker_apply);
		nextButton = (TextView) layout.findViewById(R.id.tv_picker_next);

		FontHelper.applyDefaultFont(getContext(), applyButton, 1.0F, false);
		FontHelper.applyDefaultFont(getContext(), nextButton, 1.0F, false);

		colorPicker = (ColorPickerView) layout
				.findViewById(R.id.color_picker_view);
		oldColorPanel = (ColorPickerPanelView) layout
				.findViewById(R.id.old_color_panel);
		newColorPanel = (ColorPickerPanelView) layout
				.findViewById(R.id.new_color_panel);

		// The row holding the old swatch is padded left and right by the picker's drawing offset,
		// rounded to whole pixels, so the swatches line up with the area the picker draws in.
		LinearLayout oldColorPanelView = (LinearLayout) oldColorPanel
				.getParent();
		oldColorPanelView.setPadding(
				Math.round(colorPicker.getDrawingOffset()), 0,
				Math.round(colorPicker.getDrawingOffset()), 0);

		oldColorPanel.setOnClickListener(this);
		newColorPanel.setOnClickListener(this);
		// The change listener is attached before the initial color is set. The old swatch keeps
		// the starting color for comparison.
		colorPicker.setOnColorChangedListener(this);
		oldColorPanel.setColor(color);
		colorPicker.setColor(color, true);
	}

	@Override
	public void onColorChanged(int color) {
		newColorPanel.setColor(color);
	}

	public void setAlphaSliderVisible(boolean visible) {
		colorPicker.setAlphaSliderVisible(visible);
	}

	public void setListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Both swatches route here. A tap on the old swatch, or a tap when no listener is set,
		// just closes the dialog without reporting a color.
		if (v.getId() == R.id.new_color_panel && listener != null) {
			listener.onColorSelected(newColorPanel.getColor());
		}

		dismiss();
	}
}
