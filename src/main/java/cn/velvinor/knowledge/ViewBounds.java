/*
 * Four edge coordinates tied to an ImageViewerFragment, all starting at -1 until assigned.
 */
package cn.velvinor.knowledge;

class ViewBounds {
   final ImageViewerFragment owner;
   int top;
   int left;
   int right;
   int bottom;

   ViewBounds(ImageViewerFragment img) {
      this.owner = img;
      this.left = -1;
      this.right = -1;
      this.top = -1;
      this.bottom = -1;
   }
}
