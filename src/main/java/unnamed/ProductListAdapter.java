/*
 * Backs a ListView of products: each row shows the name, the sale price, the original price, a
 * discount label and an image. getView reuses recycled rows through ProductListViewHolder tags and
 * binds every view for the current product. applyDiscount derives the percentage label from the
 * two prices and hides it when there is no reduction. A tap on the row opens ProductDetailActivity
 * with the product attached.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.karaoke.market.ProductDetailActivity;
import com.fenberen.karaoke.market.model.Product;
import com.fenberen.karaoke.pro.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<Product> products;
	public ProductListAdapter(Activity activity,ArrayList<Product> products) {
		super();
		this.activity = activity;
		this.products = products;
	}
	
	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The discount is the share of the original price saved, truncated toward zero: 75000 of
	 * 100000 gives 100-75 = 25, so "-25%"; 66667 of 100000 gives 33. A zero original price makes
	 * the ratio infinite or NaN, which casts to a non-positive int and hides the label.
	 */
	private void applyDiscount(TextView discountText, long priceSale, long priceOriginal)
	{
		int discount = (int) (100f - (float)priceSale / priceOriginal * 100f);
		discountText.setText("-" + discount + "%");
		
		if(discount <= 0)
		{
			discountText.setVisibility(View.GONE);		
		}
		else
		{
			// A recycled row may have had its label hidden by an earlier product.
			discountText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Holds the row's views so recycled rows skip the lookups; fonts are applied only when a row
	 * is inflated.
	 */
	public class ProductListViewHolder{
		public TextView name;
		public TextView price;
		TextView discount;
		TextView originalPrice;
		TextView originalPriceTitle;
		public ImageView image;
		public LinearLayout layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v;
		ProductListViewHolder holder;
		// Views are looked up and fonts set only for newly inflated rows; recycled rows take their
		// holder from the tag.
		if(convertView ==null){
			holder = new ProductListViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.market_full_item_product, null);
			holder.discount = (TextView) convertView.findViewById(R.id.tvDiscount);
			
			holder.name = (TextView)convertView.findViewById(R.id.textViewNamePhone);
			holder.price = (TextView)convertView.findViewById(R.id.textViewPricePhone);
			
			holder.originalPriceTitle = (TextView) convertView.findViewById(R.id.textViewTitlePriceGoc);
			
			holder.originalPrice = (TextView) convertView.findViewById(R.id.textViewPriceGoc);
			
			FontHelper.applyDefaultFont(activity, holder.name, 1.2f, true);
			FontHelper.applyDefaultFont(activity, holder.price, 1.0f, true);
			FontHelper.applyDefaultFont(activity, holder.originalPrice, 1.0f, true);
			FontHelper.applyDefaultFont(activity, holder.originalPriceTitle, 1.0f, true);
			FontHelper.applyDefaultFont(activity, holder.discount, 0.93f, true);
			holder.image = (ImageView)convertView.findViewById(R.id.imageViewPhone);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.linearLayoutPhone);
			convertView.setTag(holder);
			v=convertView;
		}else{
			v=convertView;
			holder = (ProductListViewHolder)convertView.getTag();
		}
		final Product product = (Product)getItem(position);
		holder.name.setText(product.getNameProduct());
		// Selecting the name lets it scroll when its layout uses marquee ellipsizing.
		holder.name.setSelected(true);
		DecimalFormat formatter = new DecimalFormat("###,###,###");
		holder.price.setText("Giá bán  : "+formatter.format(product.getPriceProduct())+" vnđ");
		holder.originalPrice.setText(formatter.format(product.getPriceRealProduct())+" vnđ");
		// Must run on every bind so a recycled row's label text and visibility match the current
		// product.
		applyDiscount(holder.discount, product.getPriceProduct(), product.getPriceRealProduct());
		Picasso.with(activity).load(product.getImageProduct()).placeholder(R.drawable.images).error(R.drawable.notavailable).into(holder.image);
		// Replaced on each bind so the tap opens the product currently in this row.
		holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent( activity, ProductDetailActivity.class);
                intent.putExtra("information", product);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from contexts other than an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	activity.startActivity(intent);
            }
        });
		return v;
	}
}
