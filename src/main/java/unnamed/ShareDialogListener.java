/*
 * Handles the choice in a three-item dialog that shares a piece of text from the activity, by SMS,
 * by copying it to the clipboard or through the system share chooser.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;

import cn.com.lw.SecondSceneActivity;

public class ShareDialogListener implements DialogInterface.OnClickListener {
    final SecondSceneActivity activity;
    final String text;

    public ShareDialogListener(SecondSceneActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position of the tapped item; any value other than 0, 1 or 2 does nothing.
        switch (which) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", text);
                // The view intent carries the SMS/MMS type so a messaging app handles it, with
                // sms_body filling in the draft.
                intent.setType("vnd.android-dir/mms-sms");
                activity.startActivity(intent);
                break;
            case 1:
                ClipboardManager manager = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(text);
                // A toast confirms the copy through the activity's AppHelper.
                activity.helper.showToast("复制成功！").show();
                break;
            case 2:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooser = Intent.createChooser(send, "分享至");
                activity.startActivity(chooser);
                break;
        }
    }
}
