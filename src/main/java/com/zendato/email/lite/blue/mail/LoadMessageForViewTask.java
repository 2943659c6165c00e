/*
 * Fetches one stored message's content from its server folder so it can be shown, then writes it
 * into the provider. POP3 accounts fetch the whole body in one call. Other accounts fetch the
 * structure first, then fetch each collected part separately, and fall back to a full body fetch
 * when no body came back. A status listener, if set, gets a start notice, then either a finish
 * notice or, on any exception, the exception message.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

final class LoadMessageForViewTask extends Command
{

    @Override
    public final void execute()
    {
        // Both ids are read before the try so the catch block can still report them with the
        // error.
        long l = account.id;
        long l1 = messageRecord.id;
        try
        {
            if(manager.statusListener != null)
                manager.statusListener.notifyLongAdded(l, l1);
            // A null mailbox or folder here throws and ends up in the failure report like any other
            // error.
            Mailbox mailbox = MessageOperator.lookupMailboxForMessage(account, messageRecord);
            RemoteFolder folder = RemoteStore.getInstance(manager.context, account, null).getFolder(mailbox.serverId);
            if(DebugLog.logToFileEnabled)
                DebugLog.info("MessageOperator", "loadMessageForView - [START] Load Message For View, MessageId=[" + l1 + "]");
            folder.open(FolderMode.READ_WRITE);
            // If the folder did not open, nothing is fetched but the finish is still reported.
            if(folder.isOpen())
            {
                Message message = folder.getMessage(messageRecord.serverId);
                // A message missing on the server becomes a MailException, so it reaches the
                // listener through the catch block with this text.
                if(message == null)
                    throw new MailException("Not exist message!!!");
                if(account.isPop3())
                {
                    FetchProfile fetchprofile = new FetchProfile();
                    fetchprofile.add(FetchProfileItem.BODY);
                    folder.fetch(new Message[] {
                        message
                    }, fetchprofile, null);
                    manager.copyPartialMessageToProvider(message, messageRecord);
                } else
                {
                    // Fetch the structure first, then each part on its own
                    FetchProfile fetchprofile = new FetchProfile();
                    fetchprofile.add(FetchProfileItem.STRUCTURE);
                    folder.fetch(new Message[] {
                        message
                    }, fetchprofile, null);
                    // The profile is reused, so clearing it drops STRUCTURE and each part fetch
                    // below asks for that one part only.
                    fetchprofile.clear();
                    if(message.getBody() != null)
                    {
                        ArrayList arraylist = new ArrayList();
                        // Only the parts gathered into the second argument are fetched; the list
                        // passed as the third argument is thrown away, so parts collected there
                        // are not fetched here.
                        MimeUtility.collectParts(message, arraylist, new ArrayList());
                        // The loop's update step clears the profile after every fetch, so each
                        // fetch carries exactly one part: three collected parts mean three fetch
                        // calls of one part each.
                        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); fetchprofile.clear())
                        {
                            Part part = (Part)iterator.next();
                            fetchprofile.add(part);
                            folder.fetch(new Message[] {
                                message
                            }, fetchprofile, null);
                        }

                        manager.copyPartialMessageToProvider(message, messageRecord);
                    } else
                    {
                        fetchprofile.add(FetchProfileItem.BODY);
                        folder.fetch(new Message[] {
                            message
                        }, fetchprofile, null);
                        manager.copyOneMessageToProvider(message, account, mailbox, 1);
                    }
                }
            }
            if(DebugLog.logToFileEnabled)
                DebugLog.info("MessageOperator", "loadMessageForView - [END] Load Message For View, MessageId=[" + l1 + "]");
            if(manager.statusListener != null)
                manager.statusListener.notifyLongRemoved(l, l1);
        }
        catch(Exception exception)
        {
            if(DebugLog.logToFileEnabled)
                DebugLog.error("MessageOperator", "loadMessageForView - Exception=[" + exception.getMessage() + "]", exception);
            // After a failure no removal notice is sent, so this text notice is the only end
            // signal the listener gets.
            if(manager.statusListener != null)
                manager.statusListener.notifyLongText(l, l1, exception.getMessage());
        }
    }

    final MessageOperator manager;
    private final EmailContent.Account account;
    private final MessageRecord messageRecord;

    LoadMessageForViewTask(MessageOperator messageoperator, long l, EmailContent.Account account1, MessageRecord messagerecord)
    {
        super(7, l);
        manager = messageoperator;
        account = account1;
        messageRecord = messagerecord;
    }
}
