/*
 * A product line of the cart, in the form in which CartDatabase stores it. productId is the key
 * that updates and deletes match on. Prices are whole amounts held as longs.
 */
package unnamed;

/**
 * One cart line: a product, its quantity and the line totals (price and original price times
 * quantity).
 */
public class Cart {

    private int productId;
    private String name;
    private long price;
    private long originalPrice;
    private String image;
    private int quantity;

    public Cart(int productId, String name, long price, long originalPrice, String image, int quantity) {
        this.productId = productId;
        this.name = name;
        this.price = price;
        this.originalPrice = originalPrice;
        this.image = image;
        this.quantity = quantity;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    /**
     * Only price, original price and quantity have setters; product id, name and image are fixed
     * when the line is built.
     */
    public void setPrice(long price) {
        this.price = price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getImage() {
        return image;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
