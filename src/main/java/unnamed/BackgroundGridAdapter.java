/*
 * Shows background images as a grid of square thumbnails loaded asynchronously through the given
 * ImageLoader. setItems copies the caller's entries into the adapter's own list and refreshes the
 * grid; getView then builds or recycles a cell and picks the image source for each entry. It uses
 * the downloaded file when one already exists in the background folder on external storage, and
 * the remote thumbnail otherwise. fileExists and the URI built in getView point at the same
 * folder.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenberen.karaoke.pro.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class BackgroundGridAdapter extends BaseAdapter {
	private ArrayList<BackgroundItem> items = new ArrayList<BackgroundItem>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Side length in pixels of each square thumbnail, used as both the width and the height of the
	 * image view.
	 */
	private int imageSize;
	private ImageLoader imageLoader;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BackgroundGridAdapter(Context context, ImageLoader imageLoader,
			int imageSize) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.imageSize = imageSize;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public BackgroundItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies entries rather than keeping the caller's list, so later changes to data are not seen
	 * until setItems is called again. A null data throws after the clear, which is caught, so the
	 * grid is left empty and the refresh still runs.
	 */
	public void setItems(ArrayList<BackgroundItem> data) {
		try {
			items.clear();
			items.addAll(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final BackgroundGridViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_background_kara, null);
			holder = new BackgroundGridViewHolder();

			LinearLayout rootView = (LinearLayout) view
					.findViewById(R.id.rootView);

			// The image view is built in code inside an added container, so each cell's image size
			// follows imageSize.
			RelativeLayout topView = new RelativeLayout(context);
			topView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			rootView.addView(topView);

			holder.imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					this.imageSize, this.imageSize);
			holder.imageView.setLayoutParams(layoutParam);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			topView.addView(holder.imageView);

			view.setTag(holder);

		} else {
			holder = (BackgroundGridViewHolder) view.getTag();
		}

		holder.imageView.setTag(position);

		// Prefer the locally stored copy when it has already been downloaded
		String uriImage = items.get(position).thumbUrl;
		// The local path is the external storage root plus AppConfig.backgroundPath plus
		// fileName, the same directory fileExists checks.
		if (fileExists(items.get(position).fileName)) {
			uriImage = "file://"
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + AppConfig.backgroundPath
					+ items.get(position).fileName;
		}

		try {
			imageLoader.displayImage(uriImage, holder.imageView,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Puts the placeholder in first so a recycled cell does not keep
							// showing the previous entry's image while the new one loads.
							holder.imageView.setImageResource(R.drawable.no_media);
							super.onLoadingStarted(imageUri, view);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private boolean fileExists(String uri) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConfig.backgroundPath, uri);
		return file.exists();
	}

	public class BackgroundGridViewHolder {
		ImageView imageView;
	}
}
