package unnamed;

import java.util.Comparator;

/**
 * Raw Comparator over RecordInfoBean ordered by getSecond() text; any other element type throws
 * ClassCastException.
 */
public class SongCodeComparator implements Comparator{

	@Override
	public int compare(Object o1, Object o2) {
		RecordInfoBean p1 = (RecordInfoBean) o1;
		RecordInfoBean p2 = (RecordInfoBean) o2;
		return compareByCode(p1, p2);
	}

	public int compareByCode(RecordInfoBean s1, RecordInfoBean s2) {
		// Nulls sort first; values compare case-sensitively via String.compareTo.
		if (s1 == null && s2 == null) {
			return 0;
		} else if (s1 == null) {
			return -1;
		} else if (s2 == null) {
			return 1;
		} else {
			
			return s1.getSecond().toString().compareTo(s2.getSecond().toString());
		}
	}
}
