package unnamed;

/**
 * One upload site from the server's "webupload" list: category, site name and upload URL.
 */
public class WebUploadItem {
	private String category;
	private String siteName;
	private String url;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
