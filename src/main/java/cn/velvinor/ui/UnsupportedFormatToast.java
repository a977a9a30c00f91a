package cn.velvinor.ui;

import android.widget.Toast;

/**
 * Runnable that shows a fixed built-in text as a short toast each time it runs.
 */
class UnsupportedFormatToast
    implements Runnable
{
    final BookActionListener host;

    UnsupportedFormatToast(final BookActionListener host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        ToastUtil.makeText("\u5BF9\u4E0D\u8D77\uFF0C\u4E0D\u652F\u6301\u8BE5\u683C\u5F0F", Toast.LENGTH_SHORT).show();
    }

}
