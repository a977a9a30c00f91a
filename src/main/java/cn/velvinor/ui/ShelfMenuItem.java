/*
 * Simple holder for one shelf menu entry. Its defaults of an empty name, actionType -1 and
 * drawable 0 remain until ShelfPopupMenu sets them, and -1 matches no click action.
 */
package cn.velvinor.ui;

class ShelfMenuItem {
    public int actionType;
    public int drawable;
    public String name;

    ShelfMenuItem(ShelfPopupMenu paramShelfPopupMenu) {
        this.name = "";
        this.actionType = -1;
        this.drawable = 0;
    }

    public String toString() {
        return "name=" + this.name + " actionType=" + this.actionType
                + " drawable=" + this.drawable;
    }
}
