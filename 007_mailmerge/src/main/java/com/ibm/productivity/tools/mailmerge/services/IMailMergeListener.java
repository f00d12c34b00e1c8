/*
 * Callbacks for the start of a mail merge, each merging step, and completion, each receiving a
 * MailMergeEvent.
 */
package com.ibm.productivity.tools.mailmerge.services;

public interface IMailMergeListener {
    public void handleMergeStartEvent(MailMergeEvent event);
    public void handleMergingEvent(MailMergeEvent event);
    public void handleMergeCompleteEvent(MailMergeEvent event);
}
