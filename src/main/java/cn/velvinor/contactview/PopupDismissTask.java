/*
 * When posted, closes the owning BladeView's hint popup if one has been created.
 */
package cn.velvinor.contactview;

class PopupDismissTask implements Runnable {

    final BladeView blader;

    PopupDismissTask(BladeView v) {
        blader = v;
    }

    @Override
    public void run() {
        if (blader.popupWindow != null)
            blader.popupWindow.dismiss();
    }

}
