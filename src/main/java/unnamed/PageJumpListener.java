/*
 * Handles the jump dialog's button by scrolling the activity's list to the row number the user
 * typed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.com.lw.SecondSceneActivity;

public class PageJumpListener implements DialogInterface.OnClickListener {
    final SecondSceneActivity activity;

    public PageJumpListener(SecondSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Input counts from 1, so 5 selects index 4; text that is not a number throws and the
            // dialog is dismissed instead.
            activity.listView.setSelection(Integer.valueOf(activity.jumpInput.getText()
                    .toString()) - 1);
        } catch (Exception e) {
            dialog.dismiss();
        }
    }
}
