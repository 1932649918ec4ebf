package unnamed;

import java.io.File;

/**
 * A file of the recordings list and whether its row is the selected (playing) one.
 */
public class KaraokeFile {
    private File file;
    private boolean selected;

    public KaraokeFile() {
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHighlighted() {
        return selected;
    }
}
