/*
 * Orders catalog items by title with the default locale's collation rules, so titles sort the way
 * that locale expects rather than by raw character codes.
 */
package cn.velvinor.iyd;

import com.velvinor.readeriyd.catalog.CatalogItem;

import java.text.Collator;
import java.util.Comparator;

class BookTitleComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        Collator localCollator = Collator.getInstance();
        return localCollator.getCollationKey(((CatalogItem) first).title).compareTo(localCollator.getCollationKey(((CatalogItem) second).title));
    }
}
