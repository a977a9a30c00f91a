/*
 * Scrolls the shelf grid to the first book filed under a chosen letter. It gets the adapter
 * position for the first character of the chosen string, then turns that position into a row index
 * for the grid.
 */
package cn.velvinor.ui.shelf;

class SectionJumper implements StringValueListener {
    final GridViewShelf shelf;

    SectionJumper(GridViewShelf shelf2) {
        shelf = shelf2;
    }

    @Override
    public void onValueChosen(String str) {
        // Only the first character of the chosen value is used, so a chosen value of "B" and one
        // of "Bx" jump to the same section; an empty string would make charAt(0) throw.
        int positionForSection = shelf.adapter.getPositionForSection(str.charAt(0));
        // A result of -1 means the adapter has no item for that section, and in that case the grid
        // is left where it is.
        if (positionForSection != -1) {
            // the grid shows three books per row
            if (shelf.items.size() % 3 == 0) {
                // Integer division turns an item position into a row, so position 7 becomes 7 / 3
                // = 2 and the third row is selected.
                shelf.gridView.setSelection(positionForSection / 3);
            } else {
                shelf.gridView.setSelection(positionForSection / 3);
            }
        }
    }
}
