/*
 * Callback for a letter picked on the index strip.
 */
package cn.velvinor.contactview;

public interface OnLetterChangedListener {
    /**
     * 字母改变时，传递消息
     *
     * @param letter
     */
    public void onLetterChanged(String letter);

}
