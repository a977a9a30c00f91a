/*
 * Scrolls the combined shelf list to the section for a chosen index value.
 */
package cn.velvinor.ui.shelf;

class SectionIndexListener implements StringValueListener {

    final CombinedListViewShelf owner;

    SectionIndexListener(CombinedListViewShelf shelf) {
        super();
        owner = shelf;
    }

    @Override
    public void onValueChosen(String value) {
        // Only the first character counts; an empty value throws.
        int position = owner.adapter.getPositionForSection(value.charAt(0));
        if (position != -1) {
            // Adds the header rows the adapter position excludes; section position 4 with one
            // header selects row 5.
            owner.listView.setSelection(position + owner.listView.getHeaderViewsCount());
        }
        
    }

}
