/*
 * Orders items by popularity index, highest first.
 */
package ie.dratania.laundrie.utils;

import ie.dratania.laundrie.api.models.Item;

import java.util.Comparator;

public class ItemPopularityIndexComparator implements Comparator<Item> {

    @Override
    public int compare(Item leftItem, Item rightItem) {
        // Reversed subtraction sorts higher indexes first: 5 against 2 gives -3, so the 5 item
        // leads.
        return rightItem.getPopularityIndex() - leftItem.getPopularityIndex();
    }
}
