/*
 * Lists karaoke files found on the device, showing each file's name, its parent folder and its
 * size. Every call to getView inflates a fresh row instead of reusing convertView, so settings
 * such as the highlight colour never carry over between rows. getSize walks directories
 * recursively to total the bytes shown in the size label.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;

import java.io.File;
import java.util.ArrayList;

public class LocalKaraokeAdapter extends ArrayAdapter {
	Activity activity = null;
	ArrayList<KaraokeFile> items = null;
	int layoutResId;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int pos) {
		return getEntry(pos);
	}

	public LocalKaraokeAdapter(Activity a, int layoutResId,
			ArrayList<KaraokeFile> songs) {
		super(a, layoutResId, songs);
		activity = a;
		this.layoutResId = layoutResId;
		items = songs;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public KaraokeFile getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_kara_nomail, null);
		RelativeLayout viewRoot = (RelativeLayout) view
				.findViewById(R.id.viewRoot);
		TextView tvName = (TextView) view.findViewById(R.id.tvNameKara);
		TextView tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
		TextView tvViewer = (TextView) view.findViewById(R.id.tvViewer);
		ImageView imgViewer = (ImageView) view.findViewById(R.id.imgViewer);

		// Only highlighted entries get the blue background; the others keep the layout's own.
		if (items.get(position).isHighlighted()) {
			viewRoot.setBackgroundColor(0xFF0660AC);
		}
		
		imgViewer.setVisibility(View.INVISIBLE);

		tvName.setText(items.get(position).getFile().getName());
		tvAuthor.setText(items.get(position).getFile().getParentFile()
				.toString());
		try {
			// Bytes are reduced with integer division: 5,500,000 bytes is 5371 Kb, and since that
			// is 1024 or more it shows as 5 Mb.
			long size = getSize(items.get(position).getFile()) / 1024;
			if (size >= 1024)
				tvViewer.setText(size / 1024 + " Mb");
			else
				tvViewer.setText(size + " Kb");
		} catch (Exception e) {
			// Any failure while sizing, including listFiles returning null for an unreadable
			// folder, ends up here with this fallback text.
			tvViewer.setText("unknow");
		}

		FontHelper.applyDefaultFont(activity, tvName, 1.2f, true);
		FontHelper.applyDefaultFont(activity, tvAuthor, 0.9f, false);
		FontHelper.applyDefaultFont(activity, tvViewer, 0.9f, true);
		return view;
	}

	/**
	 * For a directory the sizes of all nested files are summed; for a plain file it is the file's
	 * length.
	 */
	public static long getSize(File f) {
		long size = 0;
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				size += getSize(file);
			}
		} else {
			size = f.length();
		}
		return size;
	}
}
