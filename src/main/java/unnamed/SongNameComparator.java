package unnamed;

import java.util.Comparator;

/**
 * Raw Comparator over AuthorItem ordered by getSecond() text; any other element type throws
 * ClassCastException.
 */
public class SongNameComparator implements Comparator{
	@Override
	public int compare(Object o1, Object o2) {
		AuthorItem p1 = (AuthorItem) o1;
		AuthorItem p2 = (AuthorItem) o2;
		return compareByName(p1, p2);
	}

	public int compareByName(AuthorItem s1, AuthorItem s2) {
		// Nulls sort first; names compare case-sensitively via String.compareTo.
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
