package unnamed;

/**
 * A background video offered by the server (config key "videosbackground"): its id, its file
 * name without extension, its duration, size and view code.
 */
public class BackgroundVideoItem {
	private String id;
	private String name;
	private String duration;
	private String size;
	private String view;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}
}
