package unnamed;

import java.util.ArrayList;

/**
 * Shop state shared by the market screens: the cart lines and the page addresses the home data
 * brings (chat, order tracking, payment and delivery, introduction).
 */
public class CartStore {

    public static ArrayList<Cart> cartItems = new ArrayList<Cart>();

    public static String chatUrl, orderUrl, paymentUrl, introUrl;
}
