/*
 * Callback through which the folder picker reports a chosen folder or a cancel.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.FolderItem;

public interface ChangeFolderCallback
{

   void onFolderSelected(FolderItem item);

   void onCancel();
}
