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

import java.util.ArrayList;

/**
 * Drawer rows, each with one BannerItem's title and remotely loaded image.
 */
public class DrawerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BannerItem> items;

	private bvz displayOptions;

	public DrawerListAdapter(Context context, ArrayList<BannerItem> items) {
		this.context = context;
		this.items = items;
		// Built once in the constructor and shared by every row's image load.
		displayOptions = new bvz.a()
				.d(true).a(true)
				.c(R.drawable.icon_both_singer)
				.b(R.drawable.icon_both_singer)
				.a(R.drawable.icon_both_singer).a(true)
				.b(true)
				.a(Bitmap.Config.ALPHA_8).a();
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
		// Views are reused, but the title, font and image are set on every call, so a recycled row
		// always shows the current item.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.drawer_list_item, null);
		}
		// The title is found by the support library's id, so drawer_list_item must use that id and
		// not one of the app's own.
		TextView text = (TextView) view.findViewById(android.support.v4.R.id.title);
		ImageView img = (ImageView) view.findViewById(R.id.imgaeLogo);
		
		FontHelper.applyDefaultFont(context, text, 1.1f, true);
		
		text.setText(items.get(position).getTitle());
		bwa.a().a(items.get(position).getImageUrl(), img, displayOptions, null);
		return view;
	}
}
