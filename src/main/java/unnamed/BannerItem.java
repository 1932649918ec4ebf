package unnamed;

/**
 * One drawer row of the home screen: the title shown, the key that picks the page, and the
 * image URL (http or assets://) of its icon.
 */
public class BannerItem {
	private String title;
	private String key;
	private String imageUrl;

	public BannerItem(String title, String key, String imageUrl) {
		this.title = title;
		this.key = key;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
