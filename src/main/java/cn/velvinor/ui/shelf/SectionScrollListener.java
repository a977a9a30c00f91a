package cn.velvinor.ui.shelf;

class SectionScrollListener implements StringValueListener {
    final CombinedGridViewShelf shelf;

    SectionScrollListener(CombinedGridViewShelf cgvs) {
        shelf = cgvs;
    }

    @Override
    public void onValueChosen(String s) {
        // -1 means no book starts with that letter.
        int i = shelf.adapter.getPositionForSection(s.charAt(0));
        if (i != -1) {
            if (shelf.books.size() % 3 == 0) {
                // Each row holds three books, so book index 7 is row 2.
                shelf.listView.setSelection(i / 3);
                return;
            }
            shelf.listView.setSelection(i / 3);
        }
    }
}
