/*
 * Receives share-result broadcasts. For extras whose type is 2, it maps errCode to a status and
 * passes that to the fragment's onShareResult with subject and itemId.
 */
package cn.velvinor.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ShareResultReceiver2 extends BroadcastReceiver {
    final ShareCommentFragment fragment;

    ShareResultReceiver2(ShareCommentFragment outer) {
        super();
        fragment = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A broadcast without extras is ignored, as is any type other than 2.
        if (extras != null) {
            int shareType = extras.getInt("type");
            // A missing errCode reads as 0 and therefore maps to status 0.
            int errCode = extras.getInt("errCode");
            if (shareType == 2) {
                int status;
                // errCode -2 gives status 2 and 0 gives 0; any other code, for example -1, gives
                // 1.
                switch (errCode) {
                    case -2:
                        status = 2;
                        break;
                    case 0:
                        status = 0;
                        break;
                    default:
                        status = 1;
                        break;
                }
                fragment.onShareResult(status,
                        fragment.subject, fragment.itemId);
            }
        }
    }
}
