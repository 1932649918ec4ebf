/*
 * Supplies drawer rows, each with a banner title and an image loaded by the shared ImageLoader
 * instance. The list is kept by reference, so the count and rows follow changes to it. The display
 * options are built once in the constructor and reused for every image.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BannerItem> items;

	private DisplayImageOptions displayOptions;

	public DrawerListAdapter(Context context, ArrayList<BannerItem> items) {
		this.context = context;
		this.items = items;
		// The same placeholder covers loading, an empty URI and a failed load; images are cached
		// in memory and on disk and decoded as ALPHA_8.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon_both_singer)
				.showImageForEmptyUri(R.drawable.icon_both_singer)
				.showImageOnFail(R.drawable.icon_both_singer).cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflated only when nothing is offered for reuse; the two child views are looked up on
		// every bind.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.drawer_list_item, null);
		}
		TextView text = (TextView) view.findViewById(android.support.v4.R.id.title);
		ImageView img = (ImageView) view.findViewById(R.id.imgaeLogo);
		
		FontHelper.applyDefaultFont(context, text, 1.1f, true);
		
		text.setText(items.get(position).getTitle());
		// Passing null means no listener is attached to the load.
		ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), img, displayOptions, null);
		return view;
	}
}
