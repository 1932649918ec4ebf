package unnamed;

/**
 * One product category of the shop: id, name and image URL.
 */
public class ProductType {

    private int id;
    private String name;
    private String imageUrl;

    public ProductType(int id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
