package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.Flag;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.mime.MimeMessage;

import java.io.IOException;
import java.io.InputStream;

final class FetchListener extends MimeMessage {

    FetchListener(String temp, RemoteFolder holder) {
        folderName = temp;
        controller = holder;
    }

    public final void setSequenceNumber(int messageNum) {
        sequenceNumber = messageNum;
    }

    @Override
    public final void parse(InputStream inputstream) throws IOException {
        super.parse(inputstream);
    }

    // Sets the flag on this message only, without telling the folder
    public final void fetchMessage(Flag f) throws MailException {
        super.setFlag(f, true);
    }

    @Override
    public final void setFlag(Flag f, boolean flag) throws MailException {
        super.setFlag(f, flag);
        controller.setMessageFlags(new Message[] { this }, new Flag[] { f }, flag);
    }
}
