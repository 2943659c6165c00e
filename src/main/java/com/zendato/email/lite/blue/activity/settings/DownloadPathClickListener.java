/*
 * Routes taps on the download-path screen's buttons to the owning fragment. Cancel notifies the
 * callback, and the two title views scroll the folder list to its top or bottom. Delete and save
 * store a path for the fragment's current type, then pass the stored value to the callback.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;

final class DownloadPathClickListener implements View.OnClickListener {
    final MailSettingsDownloadPathFragment owner;

    DownloadPathClickListener(MailSettingsDownloadPathFragment mailsettingsdownloadpathfragment) {
        super();
        owner = mailsettingsdownloadpathfragment;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId())
        {
        case R.id.btn_title_left:
            if(owner.pathListener != null)
                owner.pathListener.onCancel();
            break;

        case R.id.title_view_left:
            // Posted to the list's message queue, so the scroll runs after this click handler
            // returns.
            owner.pathList.post(new ScrollToTopRunnable2(this));
            break;

        case R.id.title_view_right:
            owner.pathList.post(new ScrollToBottomRunnable2(this));
            break;

        case R.id.delete_button:
            try
            {
                // A null path is saved and reported; if saving throws, the exception is logged and
                // the callback is not called.
                MailSettingsDownloadPathFragment.saveDownloadPath(owner, owner.downloadPathType, null);
                if(owner.pathListener != null)
                    owner.pathListener.onSave(owner.downloadPathType, null);
            }
            catch(Exception exception1)
            {
                DebugLog.error("MailSettingsDownloadPathFragment", (new StringBuilder()).append("mOnClickTitleBtnListener - [save_button] Exception=").append(exception1.getMessage()).toString(), exception1);
            }
            break;

        case R.id.save_button:
            try
            {
                // The callback gets the value saveDownloadPath returns, not currentPath itself, so
                // listeners see whatever path the save produced.
                String s = MailSettingsDownloadPathFragment.saveDownloadPath(owner, owner.downloadPathType, owner.currentPath);
                if(owner.pathListener != null)
                    owner.pathListener.onSave(owner.downloadPathType, s);
            }
            catch(Exception exception)
            {
                DebugLog.error("MailSettingsDownloadPathFragment", (new StringBuilder()).append("mOnClickTitleBtnListener - [save_button] Exception=").append(exception.getMessage()).toString(), exception);
            }
            break;

        default:
            break;
        }
    }
}
