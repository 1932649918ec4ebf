/*
 * RecyclerView adapter that shows products as a name, a formatted price and an image. Holders are
 * built once per inflated view in createProductViewHolder, where the fonts are applied.
 * bindProduct fills them for a position and sets a tap listener that opens ProductDetailActivity
 * with the product as the "information" extra. The product list and context are fixed at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.karaoke.market.ProductDetailActivity;
import com.fenberen.karaoke.market.model.Product;
import com.fenberen.karaoke.pro.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter {

	    /**
	     * Used for the holders' fonts, Picasso and starting the detail activity.
	     */
	    private Context context;
	    private ArrayList<Product> products;
	    /**
	     * Holds the view lookups and applies fonts once, so rebinding only sets text, image and
	     * listener.
	     */
	    public static class ProductViewHolder extends RecyclerView.ViewHolder{
			/**
			 * The constructor replaces this initial list with the adapter's own list.
			 */
			ArrayList<Product> products = new ArrayList<Product>();
			Context context;
	        public LinearLayout layout;
	        public ImageView image;
	        public TextView name;
	        public TextView price;
	        public ProductViewHolder(View v,Context context,ArrayList<Product> products) {
	            super(v);
	            this.products = products;
	            this.context= context;
	            layout = (LinearLayout) v.findViewById(R.id.linearLayoutProduct);
	            image = (ImageView) v.findViewById(R.id.imageViewProduct);
	            name = (TextView) v.findViewById(R.id.textViewNameProduct);
	            price = (TextView) v.findViewById(R.id.textViewPriceProduct);
	            
	            FontHelper.applyDefaultFont(context, name, 0.9f, true);
	            FontHelper.applyDefaultFont(context, price, 0.9f, true);
	        }
	    }

	  @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		 // The cast holds because onCreateViewHolder only returns ProductViewHolder instances.
		 bindProduct((ProductViewHolder)holder,position);

	}
	  @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 return createProductViewHolder(parent,viewType);
	}
	  
	    public ProductAdapter(Context context,ArrayList<Product> products) {
	    	this.context = context;
	        this.products = products;   
	    }

		public ProductAdapter.ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
	        View v = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.market_item_product_new, parent, false);
	        ProductViewHolder vh = new ProductViewHolder(v,context,products);
	        return vh;
	    }

	    public void bindProduct(ProductViewHolder holder, int position) {
	    	final Product product = products.get(position);
            holder.name.setText(product.getNameProduct());
            DecimalFormat formatter = new DecimalFormat("###,###,###");
            // The price is grouped in threes, e.g. 250000 gives "250,000vnđ" where the locale
            // separator is a comma.
            holder.price.setText(formatter.format(product.getPriceProduct())+"vnđ");
            Picasso.with(context).load(product.getImageProduct()).placeholder(R.drawable.images).error(R.drawable.notavailable).into(holder.image);
            // The listener is replaced on each bind so a recycled holder opens the product now
            // bound, not an earlier one.
            holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(context, ProductDetailActivity.class);
	                // The whole product object travels as the "information" extra, so its type
	                // must be one that putExtra accepts.
	                intent.putExtra("information", product);
	                // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is
	                // not an Activity.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	context.startActivity(intent);     
				}
			});

	    }

	    @Override
	    public int getItemCount() {
	        // A null list counts as zero items, so bindProduct is never called for it.
	        return products == null ? 0 : products.size();
	    }
}
