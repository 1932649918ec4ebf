/*
 * Shows background images as square tiles whose picture is fetched from each entry's url through
 * the given ImageLoader, with a placeholder while loading. setItems replaces the adapter's own
 * copy of the entries and triggers a refresh. getView inflates a row once, nests two frame
 * containers holding a square image view, and keeps that image view in a holder for recycled rows.
 * Unlike BackgroundGridAdapter it never looks for a locally stored file.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenberen.karaoke.pro.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class BackgroundImageAdapter extends BaseAdapter {
	private ArrayList<BackgroundItem> items = new ArrayList<BackgroundItem>();
	private LayoutInflater inflater;
	private Context context;
	private int imageSize;
	/**
	 * Supplied by the caller; this adapter only calls displayImage on it.
	 */
	ImageLoader imageLoader;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BackgroundImageAdapter(Context context, ImageLoader imageLoader,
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
	 * Entries are copied, so the caller's list can change without affecting the adapter; a null
	 * data throws after the clear, which is caught, leaving the list empty before the refresh.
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
		final BackgroundImageViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_background_kara, null);
			holder = new BackgroundImageViewHolder();

			LinearLayout rootView = (LinearLayout) view
					.findViewById(R.id.rootView);
			FrameLayout topView = new FrameLayout(context);
			topView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			rootView.addView(topView);

			FrameLayout imgView = new FrameLayout(context);
			imgView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			topView.addView(imgView);

			holder.imageView = new ImageView(context);
			// The image view is a fixed imageSize square, and CENTER_CROP fills it, cropping any
			// part of the picture that falls outside.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					this.imageSize, this.imageSize);
			holder.imageView.setLayoutParams(layoutParam);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgView.addView(holder.imageView);

			int bMargin = this.imageSize / 30;
			FrameLayout.LayoutParams layoutParamOK = new FrameLayout.LayoutParams(
					this.imageSize / 6, this.imageSize / 6);
			layoutParamOK.gravity = Gravity.RIGHT;
			layoutParamOK.topMargin = bMargin;
			layoutParamOK.rightMargin = bMargin;

			view.setTag(holder);

		} else {
			holder = (BackgroundImageViewHolder) view.getTag();
		}

		holder.imageView.setTag(position);

		String urlImage = this.items.get(position).url;

		// Exceptions from displayImage are printed and the row is still returned.
		try {
			imageLoader.displayImage(urlImage, holder.imageView,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Clears any image left from a previous position before loading
							// starts.
							holder.imageView.setImageResource(R.drawable.no_media);
							super.onLoadingStarted(imageUri, view);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public class BackgroundImageViewHolder {
		ImageView imageView;
	}
}
