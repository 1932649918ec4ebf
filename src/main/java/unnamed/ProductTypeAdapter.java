/*
 * Backs a ListView of product types, each shown as its name and an image loaded by Picasso. Rows
 * are inflated and styled once, then reused through ProductTypeViewHolder tags. The list and
 * context are fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.karaoke.pro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductTypeAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<ProductType> types;
	
	/**
	 * Takes the list first and the context second; the list must not be null because getCount
	 * reads its size.
	 */
	public ProductTypeAdapter(ArrayList<ProductType> types,Context context) {
		super();
		this.types = types;
		this.context = context;
	}
	@Override
	public int getCount() {
		return types.size();
	}
	
	@Override
	public Object getItem(int position) {
		return types.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}
	
	public class ProductTypeViewHolder{
		TextView name;
		ImageView image;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View v;
		final ProductTypeViewHolder holder;
		
		// Only a newly inflated row has its views looked up and its font applied; a recycled row
		// reuses them from the tag.
		if(convertView == null){
			holder = new ProductTypeViewHolder();
			
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = layoutInflater.inflate(R.layout.market_item_list_view_product_type, null);
			holder.name = (TextView)convertView.findViewById(R.id.textViewProductType);
			FontHelper.applyDefaultFont(context, holder.name, 0.9f, true);
			
			holder.image = (ImageView)convertView.findViewById(R.id.imageViewProductType);
			
			convertView.setTag(holder);
			v= convertView;
		}else{
			v= convertView;
			holder = (ProductTypeViewHolder) convertView.getTag();
		}
		ProductType type = (ProductType) getItem(position);
		holder.name.setText(type.getName());
		// Picasso shows the placeholder while loading and notavailable on failure; loading into a
		// recycled ImageView replaces its earlier request.
		Picasso.with(context).load(type.getImageUrl()).placeholder(R.drawable.images).error(R.drawable.notavailable).into(holder.image);
		return v;
	}
}
