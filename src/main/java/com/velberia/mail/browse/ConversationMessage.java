package com.velberia.mail.browse;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.Mailbox;
import com.google.common.base.Objects;
import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.mail.content.CursorCreator;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;

import java.util.List;

public final class ConversationMessage extends Message {

    /**
     * Transient, so the controller is left out of serialization; until setSource runs again,
     * getConversation returns null.
     */
    private transient ConversationCursor2.ConversationCursorListener controller;
    private int invoiceFlags= 0 ;
    /** Set by the message loader: the message's mailbox is of a type other than 0 and 1. */
    public boolean inSpecialMailbox;
    /** Pinching the body does not change the conversation font size. */
    public boolean fontZoomDisabled;
    private List<InvoiceContent> invoiceContents;
    public ConversationMessage(Context context, MimeMessage in, Uri updateUri)
            throws MessagingException{
        super(context, in, updateUri);
    }

    public ConversationMessage(Cursor cursor) { // 根据Cursor中数据，来实例化对象
        super(cursor);
    }

    public void setSource(ConversationCursor2.ConversationCursorListener controller) {
        this.controller = controller;
    }
    public ConversationCursor2.ConversationCursorListener getController() {
        return controller;
    }

    public Conversation getConversation() {
        return controller != null ? controller.getConversation() : null;
    }

    /**
     * Covers only id, read, starred and attachment URIs; changes to any other field leave the hash
     * unchanged.
     */
    public int computeContentHash() {
        return Objects.hashCode(id, Boolean.valueOf(read), Boolean.valueOf(starred),
                Integer.valueOf(attachmentUriHash()));
    }

    /**
     * A best-effort, but not guaranteed, way to see if two messages have the same attachment list.
     */
    private int attachmentUriHash() {
        // A plain sum, so attachment order does not matter and null URIs count as zero; different
        // lists can still give the same value.
        int hash = 0;
        for (Attachment att : getAttachments()) {
            Uri u = att.getUri();
            hash += (u != null ? u.hashCode() : 0);
        }
        return hash;
    }

    /** 从Cursor创建ConversationMessage */
    public static final CursorCreator<ConversationMessage> CURSOR_CREATOR =
            new CursorCreator<ConversationMessage>() {

                @Override
                public ConversationMessage createFromCursor(Cursor cursor) {
                    return new ConversationMessage(cursor);
                }

                @Override
                public String toString() {
                    return "ConversationMessage CursorCreator";
                }

    };

    /**
     * Bit 0x02 marks an invoice with a positive amount, bit 0x01 one with no positive amount but
     * some text. A null list is stored without touching the flags.
     */
    public void setInvoiceContents(List<InvoiceContent> contents){
        this.invoiceContents = contents;
        if(this.invoiceContents != null){
            for(InvoiceContent c : contents){
                // Once both bits (0x03) are set, no further item can change the flags, so the loop
                // stops.
                if((invoiceFlags & 0x03) == 0x03){
                    return;
                }
                // An item with amount zero or below and empty text sets neither bit.
                if(c.getAmount() > 0L){
                    invoiceFlags = (invoiceFlags | 0x02);
                }else if(c.getAmount() <= 0L && !TextUtils.isEmpty(c.getText())){  //文字发票
                    invoiceFlags = invoiceFlags | 0x01;
                }
            }
        }

    }

    /** An encrypted mail (encrypt flag bit 0x02). */
    public boolean isSecureMail() {
        return (encryptFlag & 0x02) != 0;
    }

    /** A mail within the account's own service (its conversation has no server id). */
    public boolean isInnerMail() {
        final Conversation conversation = getConversation();
        return conversation != null && conversation.innerMail;
    }

    /** A mail from outside: its conversation is of mail type 1 or 2. */
    public boolean isOuterMail() {
        final Conversation conversation = getConversation();
        return conversation != null && (conversation.mailType == 1 || conversation.mailType == 2);
    }

    /** Opening an unread message in a folder marks it read. */
    public boolean shouldMarkRead(Folder folder) {
        return !read;
    }

    public boolean isInTrash() {
        return getMailboxType() == Mailbox.TYPE_TRASH;
    }

    public boolean isInJunk() {
        return getMailboxType() == Mailbox.TYPE_JUNK;
    }

    private int getMailboxType() {
        final Mailbox mailbox = Mailbox.restoreMailboxWithId(EmailApplication.getInstance(),
                mailBoxKey);
        return mailbox != null ? mailbox.mType : -1;
    }

    public List<InvoiceContent> getInvoiceContents(){
        return this.invoiceContents;
    }

    public boolean hasInvoiceAmount(){
        return (invoiceFlags & 0x02) == 0x02 ;
    }

    public boolean hasInvoiceWithoutAmount(){
        return (invoiceFlags & 0x01) == 0x01;
    }
}
