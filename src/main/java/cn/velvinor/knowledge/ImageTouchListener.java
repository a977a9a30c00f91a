/*
 * Turns touches on the picture into dragging and pinch zooming by writing gesture state into the
 * owning fragment. A first finger copies the view's matrix into imageMatrix and savedMatrix and
 * starts drag mode; a second finger more than 10 pixels away starts zoom mode. Each move rebuilds
 * the image from savedMatrix, so offsets and scale factors are measured from the gesture's start.
 */
package cn.velvinor.knowledge;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final ImageViewerFragment owner;

    ImageTouchListener(ImageViewerFragment imageViewerFragment) {
        owner = imageViewerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                owner.imageMatrix.set(owner.imageView.getImageMatrix());
                owner.savedMatrix.set(owner.imageMatrix);
                owner.lastTouch.set(event.getX(), event.getY());

                owner.mode = 1;
                owner.isClick = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                owner.mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                owner.oldDist = owner.spacing(event);

                // A two-finger distance of 10 pixels or less does not start zooming, which keeps
                // newDist / oldDist from blowing up.
                if (owner.oldDist > 10f) {
                    owner.savedMatrix.set(owner.imageMatrix);
                    owner.computeMidPoint(owner.midPoint, event);
                    owner.mode = 2;
                }

                owner.isClick = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (owner.mode == 1) {

                    owner.translateImage(owner.savedMatrix, event.getX() - owner.lastTouch.x, event.getY() - owner.lastTouch.y);
                    float deltaX = Math.abs(event.getX() - owner.lastTouch.x);
                    float deltaY = Math.abs(event.getY() - owner.lastTouch.y);

                    if (deltaX > 3f || deltaY > 3f) {
                        owner.isClick = false;
                    }
                } else if (owner.mode == 2) {
                    float newDist = owner.spacing(event);
                    float scaleFactor = newDist / owner.oldDist;
                    // Scaling is about the view centre, not midPoint; fingers moving from 100 to
                    // 150 pixels apart give a factor of 1.5.
                    owner.scaleImage(owner.savedMatrix, scaleFactor, owner.viewWidth / 2, owner.viewHeight / 2);
                }

                break;
        }

        // Returning true keeps the move and up events coming to this listener.
        return true;
    }
}
