/*
 * Keeps one ImapFolderPusher per folder server id, in a HashMap that every changing method locks.
 * addAll replaces the whole set: it stops the old pushers and starts one per mailbox. removeByName
 * stops and drops a single folder. removeById takes the current elapsed-realtime clock and
 * refreshes pushers that have been quiet too long, and clear stops everything. A stop or refresh
 * that fails is logged for that pusher alone, and the loop goes on to the others.
 */
package com.zendato.email.lite.blue.mail.store;

import android.os.SystemClock;

import com.zendato.email.lite.blue.mail.KeyCollection;
import com.zendato.email.lite.blue.mail.PushCallback;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PusherRegistry implements KeyCollection
{

    public PusherRegistry(ImapStore imapstore, ImapStore folderImapStore, PushCallback pushcallback)
    {
        store = imapstore;
        pushers = new HashMap();
        folderStore = folderImapStore;
        listener = pushcallback;
    }

    @Override
    public final Collection getItems()
    {
        // Returns the map's live values view, not a copy, and reads it without taking the lock.
        return pushers.values();
    }

    @Override
    public final void removeByName(String name)
    {
        synchronized (pushers)
        {
            ImapFolderPusher imapfolderpusher = (ImapFolderPusher)pushers.remove(name);
            // A pusher whose started flag is false is removed without calling stop.
            if(imapfolderpusher != null && imapfolderpusher.started.get() == true)
                imapfolderpusher.stop();
        }
        return;
    }
	
    @Override
	public final void addAll(List folders)
    {
        // Because clear runs first, every mailbox in the list gets a new pusher. The lookup below
        // only skips a server id that appears twice in the same list.
        clear();//移除先前的folder
        synchronized(pushers)//把新的folder放入参数
        {
            // One timestamp serves the whole batch. It is stored as each pusher's last push time,
            // so the refresh timer in removeById counts from now.
            long currentMillis = SystemClock.elapsedRealtime();
            Mailbox folder;
            for(Iterator iter = folders.iterator(); iter.hasNext();)
            {
                folder = (Mailbox)iter.next();
                long folderId = folder.id;
                String oldFolderName = folder.serverId;
                ImapFolderPusher oldPusher = (ImapFolderPusher)pushers.get(oldFolderName);
                if (oldPusher == null)//放入新的pusher
                {
                    ImapFolderPusher pusher = new ImapFolderPusher(store, folderStore, folderId, oldFolderName, listener);
                    pushers.put(oldFolderName, pusher);
                    pusher.startPushing();
                    pusher.setLastPushTime(currentMillis);
                }
            }
        }
    }

    @Override
    public final void removeById(long currentMillis)
    {
        synchronized (pushers){
            for (Iterator iter = pushers.values().iterator(); iter.hasNext();){//遍历pushers
                ImapFolderPusher pusher = (ImapFolderPusher)iter.next();
                try {
                    long sinceLast = currentMillis - pusher.getLastPushTime();
                    // With the 10000 offset, the test is sinceLast > 830000 ms. A pusher last
                    // pushed 830001 ms ago is refreshed; one at exactly 830000 ms waits for the
                    // next call.
                    long refreshLength = 10000 + sinceLast;//determine if it's time to REFRESh pusher?
                    if (refreshLength > 840000L){
                        // The time is reset before refresh, so a refresh that throws still waits a
                        // full interval before it is tried again.
                        pusher.setLastPushTime(currentMillis);
                        pusher.refresh();
                        if( DebugLog.debugEnabled){
                            DebugLog.info("ImapStore", "[ImapPusher] refresh - Folder=[" + pusher.getName()
                                    + "] [ACTION_REFRESH_PUSHER] sinceLast=[" + sinceLast + "]");
                        }
                    }
                }catch(Exception ex){
                    if (DebugLog.logToFileEnabled ){
                        DebugLog.error("ImapStore", "[ImapPusher] refresh - Exception while refreshing, FolderName=[" +
                                pusher.getName() + "]", ex);
                    }
                }
            }
        }
    }

    @Override
    public final void clear(){
        synchronized (pushers){
            for (Iterator iter = pushers.values().iterator(); iter.hasNext();){
                ImapFolderPusher pusher = (ImapFolderPusher)iter.next();
                String folderName = null;
                try{
                    if (DebugLog.debugEnabled){
                        folderName = pusher.getName();
                        new StringBuilder("[ImapPusher] stop - Requesting stop of IMAP folderPusher, FolderName=[").
                                append(folderName).append("]");
                        DebugLog.getPendingLogCount();
                    }
                    pusher.stop();
                }catch(Exception ex){
                    if (DebugLog.logToFileEnabled)
                        DebugLog.error("ImapStore", "[ImapPusher] stop - Exception while stopping, FolderName=[" +
                                pusher.getName() + "]", ex);
                }
            }
            // Emptied after the loop, so pushers whose stop threw are dropped too.
            pushers.clear();
        }
    }

    final ImapStore store;
    private final PushCallback listener;
    private HashMap pushers;
    private final ImapStore folderStore;
}
