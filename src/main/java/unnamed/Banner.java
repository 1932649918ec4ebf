package unnamed;

/**
 * One shop banner: the product it links to, its title and its image URL.
 */
public class Banner {

    private String productId;
    private String name;
    private String imageUrl;

    public Banner(String productId, String name, String imageUrl) {
        this.productId = productId;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
