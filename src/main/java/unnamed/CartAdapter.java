/*
 * Shows each cart line as a row with name, sale and original price, image and quantity, reusing
 * inflated rows through CartViewHolder tags. The plus and minus buttons keep the quantity within 1
 * to 10 and rescale both stored line prices to the new quantity. They then save the item through
 * CartDatabase and have ActivityMaket recompute the total. The delete button asks for confirmation
 * before it removes the item and refreshes the list, the total and the empty-cart notice.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.karaoke.pro.ActivityMaket;
import com.fenberen.karaoke.pro.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List adapter for cart rows; quantity and delete edits write to CartStore.cartItems at the row's
 * position (the list ActivityMaket passes as items) and to data_market.sqlite.
 */
public class CartAdapter extends BaseAdapter {

    /**
     * Context used for the inflater, the fonts, Picasso, the delete dialog and the database.
     */
    Context context;
    /**
     * getCount and getItem index this list directly, so it must not be null.
     */
    ArrayList<Cart> items;
    
    public CartAdapter(Context context, ArrayList<Cart> items){
        super();
        this.context = context;
        this.items = items;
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
		// The id is the position, so it shifts when an earlier row is deleted.
		return position;
	}
    /**
     * Caches a row's views so a recycled row is rebound without further findViewById lookups.
     */
    public class CartViewHolder{
    	public TextView name;
		public TextView price;
		public ImageView image;
		public ImageView deleteButton;
		public TextView originalPriceTitle;
		public TextView originalPrice;
		public TextView minusButton;
		public TextView quantityText;
		public TextView plusButton;
    }
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	final View v;
    	final CartViewHolder holder;
    	// Only a new row is inflated and has its views looked up and fonts applied; a recycled row
    	// gets all of these back from its tag.
    	if(convertView==null){
    		holder = new CartViewHolder();
    		LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = layoutInflater.inflate(R.layout.market_item_cart, null);
    		holder.name = (TextView)convertView.findViewById(R.id.textViewNameCart);
    		holder.price = (TextView)convertView.findViewById(R.id.textViewPriceCart);
    		holder.originalPrice = (TextView)convertView.findViewById(R.id.textViewPriceGocCart);
    		holder.originalPriceTitle = (TextView)convertView.findViewById(R.id.textViewPriceGocCartTitle);
    		holder.image = (ImageView)convertView.findViewById(R.id.imageViewCart);
    		holder.deleteButton = (ImageView)convertView.findViewById(R.id.btnDeleteCart);
    		holder.minusButton = (TextView)convertView.findViewById(R.id.buttonMinusCart);
    		holder.quantityText = (TextView)convertView.findViewById(R.id.buttonValuesCart);
    		holder.plusButton = (TextView)convertView.findViewById(R.id.buttonPlusCart);
    		
    		FontHelper.applyDefaultFont(context, holder.name, 1.2f, true);
    		FontHelper.applyDefaultFont(context, holder.originalPrice, 1.0f, true);
    		FontHelper.applyDefaultFont(context, holder.price, 1.0f, true);
    		FontHelper.applyDefaultFont(context, holder.originalPriceTitle, 1.0f, true);
    		
    		FontHelper.applyDefaultFont(context, holder.minusButton, 1.3f, true);
    		FontHelper.applyDefaultFont(context, holder.quantityText, 1.3f, true);
    		FontHelper.applyDefaultFont(context, holder.plusButton, 1.3f, true);
    		convertView.setTag(holder);
    		v=convertView;
    	}else{
    		v=convertView;
    		holder = (CartViewHolder) convertView.getTag();
    	}
		Cart cart = (Cart)getItem(position);
		holder.name.setText(cart.getName());
		
		// Groups digits in threes with the default locale's separator and shows no decimals, e.g.
		// 1500000 becomes 1,500,000 where that separator is a comma.
		DecimalFormat formatter = new DecimalFormat("###,###,###");
		holder.price.setText("Giá bán  : "+formatter.format(cart.getPrice())+" vnđ");
		holder.originalPrice.setText(formatter.format(cart.getOriginalPrice())+" vnđ");
		// Picasso shows the placeholder while loading and the notavailable image if the load
		// fails; loading into a recycled ImageView replaces its earlier request.
		Picasso.with(context).load(cart.getImage()).placeholder(R.drawable.images).error(R.drawable.notavailable).into(holder.image);
		holder.quantityText.setText(cart.getQuantity()+"");
		// The buttons bound the quantity to 1..10: at 10 or more plus is hidden, at 1 or less
		// minus is hidden, and otherwise both show. Both visibilities are set here because the
		// recycled row's previous item may have hidden one.
		int quantity = Integer.parseInt(holder.quantityText.getText().toString());
		if(quantity >= 10){
			holder.plusButton.setVisibility(View.INVISIBLE);
			holder.minusButton.setVisibility(View.VISIBLE);
		}else{
			if(quantity <=1){
				holder.plusButton.setVisibility(View.VISIBLE);
				holder.minusButton.setVisibility(View.INVISIBLE);
			}else{
				if(quantity >=1){
					holder.plusButton.setVisibility(View.VISIBLE);
					holder.minusButton.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Listeners are set again on every bind so they capture this bind's position and holder
		// instead of those of the row's earlier item.
		holder.plusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new quantity comes from the shown text and the old one from the store; they
				// agree because each click writes both.
				int quantity = Integer.parseInt(holder.quantityText.getText().toString()) + 1;
				int oldQuantity = CartStore.cartItems.get(position).getQuantity();
				long price = CartStore.cartItems.get(position).getPrice();
				CartStore.cartItems.get(position).setQuantity(quantity);
				// The stored prices are line totals, rescaled to the new quantity: 300000 at 3
				// becomes 300000*4/3 = 400000. Integer division truncates, and a stored quantity
				// of 0 throws ArithmeticException.
				long priceTinh = (price*quantity)/oldQuantity;
				CartStore.cartItems.get(position).setPrice(priceTinh);
				CartStore.cartItems.get(position).setOriginalPrice((CartStore.cartItems.get(position).getOriginalPrice()*quantity)/oldQuantity);
				// Saving runs after both prices are rescaled, so the database receives the new
				// quantity and both new prices together.
				saveQuantity(position);
				
				// The total is recomputed only after the store holds the new values.
				ActivityMaket.updateCartTotal();
				
				// Reaching 10 hides plus. The text is set in both branches because the row is not
				// rebound after a click.
				if(quantity > 9){
					holder.plusButton.setVisibility(View.INVISIBLE);
					holder.minusButton.setVisibility(View.VISIBLE);
					holder.quantityText.setText(String.valueOf(quantity));
				}else{
					holder.plusButton.setVisibility(View.VISIBLE);
					holder.minusButton.setVisibility(View.VISIBLE);
					holder.quantityText.setText(String.valueOf(quantity));
				}
				
			}
		});
		
		holder.minusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the plus button downwards: 400000 at 4 becomes 400000*3/4 = 300000.
				int quantity = Integer.parseInt(holder.quantityText.getText().toString()) - 1;
				int oldQuantity = CartStore.cartItems.get(position).getQuantity();
				long price = CartStore.cartItems.get(position).getPrice();
				CartStore.cartItems.get(position).setQuantity(quantity);
				long priceTinh = (price*quantity)/oldQuantity;
				CartStore.cartItems.get(position).setPrice(priceTinh);
				CartStore.cartItems.get(position).setOriginalPrice((CartStore.cartItems.get(position).getOriginalPrice()*quantity)/oldQuantity);
				saveQuantity(position);
				
				ActivityMaket.updateCartTotal();
				
				// Reaching 1 hides minus, so the quantity cannot drop below 1 through this row.
				if(quantity < 2){
					holder.plusButton.setVisibility(View.VISIBLE);
					holder.minusButton.setVisibility(View.INVISIBLE);
					holder.quantityText.setText(String.valueOf(quantity));
				}else{
					holder.plusButton.setVisibility(View.VISIBLE);
					holder.minusButton.setVisibility(View.VISIBLE);
					holder.quantityText.setText(String.valueOf(quantity));
				}
			}
		});
		
		// Deletion waits for the dialog's positive button and uses the position captured at bind
		// time.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder =new AlertDialog.Builder(context);
				builder.setTitle("Xác nhận xóa sản phẩm");
				builder.setMessage("Bạn có muốn loại bỏ sản phẩm khỏi giỏ hàng?");
				builder.setPositiveButton("Chấp nhận",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With an empty store nothing is removed and only the empty notice is
						// shown.
						if(CartStore.cartItems.size() <= 0){
							ActivityMaket.notificationText.setVisibility(View.VISIBLE);
						}else{
							// The row is deleted from the database before removal; a failure is
							// only printed and the row is still removed.
							try{
								CartDatabase market = new CartDatabase(context,"data_market.sqlite");
								market.openDatabase();
								market.deleteCart(CartStore.cartItems.get(position));
							}catch (Exception e) {
								e.printStackTrace();
							}
							
							// Removal shifts the later items down one place; notifyDataSetChanged
							// rebinds the rows so their listeners take the new positions.
							CartStore.cartItems.remove(position);
							notifyDataSetChanged();
							ActivityMaket.updateCartTotal();
							// The empty notice is shown once the last item is gone and hidden
							// otherwise.
							if(CartStore.cartItems.size() <= 0){
								ActivityMaket.notificationText.setVisibility(View.VISIBLE);
							}else{
								ActivityMaket.notificationText.setVisibility(View.INVISIBLE);
								notifyDataSetChanged();
								ActivityMaket.updateCartTotal();
							}
						}
						
					}
				});
				// Cancelling leaves the data unchanged and only refreshes the list and the total.
				builder.setNegativeButton("Hủy lệnh", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						notifyDataSetChanged();
						ActivityMaket.updateCartTotal();
					}
				});
				builder.show();
			}
		});
		
		return v;
	}

    /**
     * Keeps the changed quantity and line prices of the row in data_market.sqlite; a failure is
     * only printed.
     */
    private void saveQuantity(int position) {
        // Each save opens its own CartDatabase on data_market.sqlite.
        try {
            CartDatabase market = new CartDatabase(context, "data_market.sqlite");
            market.openDatabase();
            market.updateCart(CartStore.cartItems.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
