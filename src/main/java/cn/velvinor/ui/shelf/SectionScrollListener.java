/*
 * Scrolls the grid list to the row holding the adapter position for a chosen letter: position
 * divided by three, so position 7 gives row 2; -1 means no match and nothing scrolls.
 */
package cn.velvinor.ui.shelf;

class SectionScrollListener implements StringValueListener {
    final CombinedGridViewShelf shelf;

    SectionScrollListener(CombinedGridViewShelf cgvs) {
        shelf = cgvs;
    }

    @Override
    public void onValueChosen(String letter) {
        int position = shelf.adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            if (shelf.books.size() % 3 == 0) {
                shelf.listView.setSelection(position / 3);
                return;
            }
            shelf.listView.setSelection(position / 3);
        }
    }
}
