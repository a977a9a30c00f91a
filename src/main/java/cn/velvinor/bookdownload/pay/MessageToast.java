/*
 * Shows a short toast with a ready-made message text; BookPayer posts it to the main looper to
 * report errors.
 */
package cn.velvinor.bookdownload.pay;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

//显示错误码
class MessageToast implements Runnable{
     
     private final String message;
     
     MessageToast(BookPayer payer, String message){
          this.payer = payer;
          this.message = message;
     }
     
     public void run(){
          ToastUtil.makeText(message, Toast.LENGTH_SHORT).show();
     }
     final BookPayer payer;
}
