/*
 * Builds the move-target folder list for one account in the background. loadMessages reads the
 * mailbox rows, works out each folder's depth and orders the rows, with messages and messageKeys
 * shared between the two insert helpers. Top-level and fixed-type folders go straight into
 * messages; nested ones are placed by insertReplyBackward, and those whose parent is not placed
 * yet are retried with insertReplyForward. The task also resets and refills activity.selectedIds,
 * and onPostExecute binds messages and then calls clearLoadTask.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds the folder list for one account in the background and hands it to the folder list view
 * when done. Children sit directly after their parent, and depth counts how many ancestors were
 * found.
 */
final class LoadMoveTargetFoldersTask extends AsyncTask<Void, Void, Void> {
  final MailFolderToMessage activity;
  
  /**
   * This value is passed to restoreAccountWithId and getMailboxesForAccount, so it holds an
   * account id, unlike activity.folderId.
   */
  private long folderId = -1L;
  /**
   * The result list, read by onPostExecute; items are inserted in place, so positions shift as
   * children are added.
   */
  private List<FolderItem> messages = new ArrayList();
  /**
   * Holds the serverIds of the top-level items placed directly; insertReplyBackward refuses any
   * parent that is not in this set.
   */
  private HashSet<String> messageKeys = new HashSet();
  /**
   * Set by onCancelled and read by the depth walk and the retry loop in loadMessages.
   */
  private boolean cancelled = false;
  
  public LoadMoveTargetFoldersTask(MailFolderToMessage activity, long folderId) {
    this.activity = activity;
    this.folderId = folderId;
  }
  
  protected final void onCancelled() {
    this.cancelled = true;
  }
  
  /**
   * Inserts a child right after the last-seen parent. Scanning from the end makes it land next to
   * the newest matching parent. It returns false when the parent key is not yet listed, so the
   * caller can defer the item.
   */
  private boolean insertReplyBackward(FolderItem folderItem)
  {
    if (!this.messageKeys.contains(folderItem.parentServerId)) {
      return false;
    }
    int count = this.messages.size();
    // A size is never negative, so this check never returns.
    if (count < 0) {
      return false;
    }
    for (int i = count - 1; i >= 0; i--) {
      FolderItem f = (FolderItem)this.messages.get(i);
      if (f.serverId.equals(folderItem.parentServerId)) {
        // Example: with cursor order A, A/1, A/2, A/1 lands at index 1 and then A/2 also lands at
        // index 1, giving [A, A/2, A/1], so siblings end up in reverse cursor order.
        this.messages.add(i + 1, folderItem);
        // This records the parent's key, which is already present. The inserted child's own key is
        // not added, so its children cannot attach through the backward path.
        this.messageKeys.add(f.serverId);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Places a deferred item after the first parent whose serverId matches. There is no key-set
   * check, so it can attach under parents that were themselves inserted later.
   */
  private boolean insertReplyForward(FolderItem folderItem)
  {
    int count = this.messages.size();
    for (int i = 0; i < count; i++) {
      FolderItem f = (FolderItem)this.messages.get(i);
      // Unlike the backward scan, the first match from the top wins, and any placed item can act
      // as a parent, so grandchildren such as A/1/x attach here.
      if (f.serverId.equals(folderItem.parentServerId)) {
        this.messages.add(i + 1, folderItem);
        this.messageKeys.add(f.serverId);
        return true;
      }
    }
    return false;
  }
  
  /**
   * Marks folders of one kind as collapsed by setting type 7, then empties the list. If any folder
   * has flag 0x10, every folder without it is collapsed. Otherwise all but the first are
   * collapsed. With zero or one entry it only clears.
   */
  private static void collapseAndClear(List<FolderItem> messages) { int count = messages.size();
    
    if (count > 1) {
      boolean hasExpandedItem = false;
      for (FolderItem item : messages) {
        if ((item.flags & 0x10) != 0) {
          hasExpandedItem = true;
        }
      }
      if (hasExpandedItem) {
        for (FolderItem item : messages) {
          if ((item.flags & 0x10) == 0) {
            item.type = 7;
          }
        }
      } else {
        // Example: three root folders with none flagged leave the first as it is and set the
        // second and third to type 7.
        for (int i = 1; i < count; i++) {
          ((FolderItem)messages.get(i)).type = 7;
        }
      }
    }
    // Only the helper list is emptied; the same FolderItem objects stay in messages with their
    // changed type, so the adapter sees type 7.
    messages.clear();
  }
  
  /**
   * Reads the account's folders, fills messages in parent-before-child order, and sets each depth.
   * Any exception is logged, and messages keeps whatever was built so far.
   */
  private Void loadMessages()
  {
    boolean localFolder = false;
    Cursor cursor = null;
    Map<String, FolderItem> messageMap = new HashMap();
    List<FolderItem> orderedMessages = new ArrayList();
    List<FolderItem> deferredMessages = new ArrayList();
    List<FolderItem> rootMessages = new ArrayList();
    List<FolderItem> flaggedMessages = new ArrayList();
    try {
      EmailContent.Account account = EmailContent.Account.restoreAccountWithId(this.folderId);
      // A failed account restore throws here, and the catch below leaves messages empty.
      localFolder = account.isPop3();
      // Selection is reset on every load. The activity's current folder is always kept selected.
      this.activity.selectedIds.clear();
      this.activity.selectedIds.add(this.activity.folderId);
      cursor = this.activity.mailboxProvider.getMailboxesForAccount(this.folderId);
      if ((cursor != null) && (cursor.moveToFirst())) {
        do {
          FolderItem item = new FolderItem();
          item.id = cursor.getLong(0);
          item.unreadCount = cursor.getInt(2);
          item.type = cursor.getInt(3);
          item.displayName = this.activity.iconCache.getDisplayName(item.type, cursor.getString(1));
          item.serverId = cursor.getString(4);
          item.flags = cursor.getInt(7);
          if (localFolder) {
            // A zero separator means none was stored. Local accounts fall back to the platform
            // path separator, while remote accounts get an empty separator.
            item.separator = (cursor.getInt(6) == 0 ? InoMail.getPathSeparator() : String.valueOf((char) cursor.getInt(6)));
          } else {
            item.separator = (cursor.getInt(6) == 0 ? "" : String.valueOf((char) cursor.getInt(6)));
          }
          
          // The parent path comes from the separator chosen above, so a local folder with no
          // stored separator is split on the platform separator.
          item.parentServerId = Utility.getParentPath(item.serverId, item.separator);

          // Folders without a server id get a synthetic "Local-<id>" key so they stay unique in
          // messageMap. They are also pre-selected.
          if (TextUtils.isEmpty(item.serverId)) {
            item.serverId = ("Local-" + item.id);
            this.activity.selectedIds.add(Long.valueOf(item.id));
          }
          // Folders of type 1, 2 and 3 are also pre-selected, whatever their serverId.
          if ((item.type == 1) || (item.type == 3) || (item.type == 2)) {
            this.activity.selectedIds.add(Long.valueOf(item.id));
          }
          // A duplicate serverId keeps the later row in messageMap, which the depth walk then
          // follows.
          messageMap.put(item.serverId, item);
          orderedMessages.add(item);
        } while (cursor.moveToNext());
      }
      for (FolderItem item : orderedMessages) {
        // Types 4, 1, 3 and 5 are always top level, even when they have a parent path. Everything
        // else with a parent is nested.
        if (item.parentServerId != null && item.type != 4 && item.type != 1 && item.type != 3 && item.type != 5) {
          String currentParentId = item.parentServerId;
          int depth = 0;
          // Walks up the ancestors through messageMap to count depth. A missing ancestor ends the
          // walk, but still counts as one level. Example: a/b/c with a and a/b present gives depth
          // 2. Cancelling the task stops a cyclic chain.
          do {
            // A missing ancestor yields null here, so the walk counts it and stops.
            FolderItem parent = (FolderItem)messageMap.get(currentParentId);
            currentParentId = parent != null ? parent.parentServerId : null;
            depth++;
            if (currentParentId == null) break;
          } while (!cancelled);
          item.depth = depth;
          if (!this.insertReplyBackward(item)) {
            deferredMessages.add(item);
          }
          
        } else {
          item.depth = 0;
          this.messages.add(item);
          this.messageKeys.add(item.serverId);
          // Type 4 and type 1 folders are gathered so that collapseAndClear can run on each group
          // after ordering.
          if (item.type == 4) {
            flaggedMessages.add(item);
          } else if (item.type == 1) {
            rootMessages.add(item);
          }
        }
      }
      // Retries deferred items until all find a parent. Each pass can place children whose parents
      // were placed in the previous pass. After size+2 passes, any leftovers are appended at depth
      // 0.
      int pass = 0;
      // Example: with 3 deferred items, maxPasses is 5; passes 1 to 6 run before the check 5 < 6
      // appends the leftovers.
      int maxPasses = deferredMessages.size() + 2;
      while ((deferredMessages.size() > 0) && (!this.cancelled)) {
        if (maxPasses < pass) {
          for (FolderItem item : deferredMessages) {
            item.depth = 0;
            this.messages.add(item);
          }
          // This early return skips collapseAndClear, so flagged and root folders stay uncollapsed
          // in this case.
          return null;
        }
        pass++;
        // Iterates backward so that removing entries does not skip any.
        for (int i = deferredMessages.size() - 1; i >= 0; i--) {
          FolderItem item = (FolderItem)deferredMessages.get(i);
          // Each forward insert lengthens messages, so an item can attach in the same pass under a
          // parent placed earlier in that pass.
          if (insertReplyForward(item)) {
            deferredMessages.remove(item);
          }
        }
      }
      // On an exception these calls are skipped, leaving the collected folders uncollapsed.
      collapseAndClear(flaggedMessages);
      collapseAndClear(rootMessages);
    }
    catch (Exception e)
    {
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MailFolderToMessage", "LoadMoveTargetFoldersTask.doInBackground - Exception=[" + e.getMessage() + "]", e);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      
      // Only the temporary lists are cleared. messages holds the result for onPostExecute.
      messageMap.clear();
      orderedMessages.clear();
      deferredMessages.clear();
    }
    return null;
  }
  
  protected final Void doInBackground(Void... params) {
    return this.loadMessages();
  }
  
  /**
   * Runs on the UI thread. It binds the built list even when the load failed partway.
   */
  protected final void onPostExecute(Void result) {
    // clearLoadTask runs only after the adapter is set, so the list is bound before the activity
    // drops the task.
    ListAdapter adapter = this.activity.createAdapter(this.activity, this.messages);
    this.activity.listView3.setAdapter(adapter);
    this.activity.clearLoadTask();
  }
}
