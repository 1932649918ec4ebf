package unnamed;

import java.util.Comparator;

/**
 * Raw Comparator over ShiftedQuadBean ordered by getSecond() text; any other element type throws
 * ClassCastException.
 */
public class SongNameComparator implements Comparator{
	@Override
	public int compare(Object o1, Object o2) {
		ShiftedQuadBean p1 = (ShiftedQuadBean) o1;
		ShiftedQuadBean p2 = (ShiftedQuadBean) o2;
		return compareByName(p1, p2);
	}

	public int compareByName(ShiftedQuadBean s1, ShiftedQuadBean s2) {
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
