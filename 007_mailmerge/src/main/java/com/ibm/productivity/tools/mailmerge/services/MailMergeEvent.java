/*
 * An event handed to IMailMergeListener callbacks. Its public fields carry the merge type,
 * progress as currentIndex out of totalCount, the merged document model, an output file URL and
 * mail details. Each field starts as null or 0 until the sender sets it.
 */
package com.ibm.productivity.tools.mailmerge.services;

import com.sun.star.frame.XModel;

import java.util.EventObject;

public class MailMergeEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    public Short mailMergeType = null;
    public int currentIndex = 0;
    public int totalCount = 0;
    public XModel model = null;
    public String outputFileURL = null;
    public String[] recipient = null;
    public String[] ccRecipient = null;
    public String[] bccRecipient = null;
    public String subject = null;
    public String attachmentName = null;
    public MailMergeEvent(Object source) {
        super(source);
    }
}
