package vn.norlano.util;

import java.util.Comparator;

/**
 * Orders contacts by their index letter, A to Z, with "#" (names not starting with a letter)
 * last. Contacts with the same letter keep their order.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getCatalog();
        String l2 = o2.getCatalog();
        boolean other1 = l1 == null || "#".equals(l1);
        boolean other2 = l2 == null || "#".equals(l2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return l1.compareTo(l2);
    }
}
