package unnamed;

/**
 * One tile of the background grids: a user image (url, path), an online image (thumbUrl,
 * fileName) or an online video (thumbUrl, videoUrl and the video's details).
 */
public class BackgroundItem {
	public String url;
	public String thumbUrl;
	public String fileName;
	public String videoUrl;
	public String duration;
	public String size;
	public String videoId;
	public String viewCode;
	public boolean downloaded;
	public boolean isVideo;
	private String path;

	public BackgroundItem() {
	}

	/** The URI the grid loads for this tile. */
	public void setImageUri(String uri) {
		this.url = uri;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The local file behind the tile. */
	public String getPath() {
		return path;
	}
}
