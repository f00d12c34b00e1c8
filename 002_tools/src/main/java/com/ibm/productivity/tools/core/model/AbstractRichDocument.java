/*
 * Gives IRichDocument implementations a do-nothing base, so a subclass overrides only what its
 * kind of document supports. Every save, load, convert, print and listener method has an empty
 * body. The boolean load, template and envelope methods report success without doing anything.
 * isDirty, hasODFFeature, setDocTitle and setFileReadOnly report false, and the remaining getters
 * return 0 or null.
 */
package com.ibm.productivity.tools.core.model;

import com.ibm.productivity.tools.core.viewer.IRichDocumentListener;
import com.ibm.productivity.tools.core.viewer.IRichDocumentModifiedListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractRichDocument implements IRichDocument {

    /**
     * The environment argument is neither stored nor used, so getEnvironment returns null unless a
     * subclass overrides it.
     */
    public AbstractRichDocument(Object environment) {
    }

    public void save(OutputStream os) throws IOException {
    }

    public void save(String path) throws IOException {
    }

    public void autosaveToURL(String url) throws IOException {
    }

    public void saveToURL(String url) throws IOException {
    }

    public void load(InputStream is) throws IOException {
    }

    public void load(String path) throws IOException {
    }

    public void load() throws IOException {
    }

    /**
     * This reports success without reading the stream. The overloads don't call one another, so a
     * subclass must override each loaddocument variant it needs.
     */
    public boolean loaddocument(InputStream is) throws IOException {
        // Return success.
        return true;
    }

    public boolean loaddocument(String path) throws IOException {
        // Return success.
        return true;
    }

    public boolean loaddocument() throws IOException {
        // Return success.
        return true;
    }

    /**
     * Like the load methods, each template and envelope variant returns true without creating any
     * document.
     */
    public boolean newDocumentFromTemplate(String templatePath) throws IOException {
        // Return success.
        return true;
    }

    public boolean newDocumentFromTemplate(InputStream templateStream) throws IOException {
        // Return success.
        return true;
    }

    public boolean newDocumentFromTemplate() throws IOException {
        // Return success.
        return true;
    }

    public boolean newEnvelope() throws IOException {
        // Return success.
        return true;
    }

    public boolean loaddocument(InputStream is, String filter) throws IOException {
        // Return success.
        return true;
    }

    public boolean loaddocument(String path, String filters) throws IOException {
        // Return success.
        return true;
    }

    public void exportToPDF(OutputStream os) {
    }

    public void convert(String format, OutputStream os) throws IOException {
    }

    public void convert(String format, String path) throws IOException {
    }

    public void dispose() {
    }

    /**
     * A base document never reports unsaved changes.
     */
    public boolean isDirty() {
        return false;
    }

    /**
     * Both listener overloads drop the listener, so this base never delivers any events.
     */
    public void addRichDocumentListener(IRichDocumentListener listener) {
    }

    public void addRichDocumentListener(IRichDocumentModifiedListener listener) {
    }

    public void viewToEdit() throws IOException {
    }

    public Object getEnvironment() {
        return null;
    }

    public void print() {
    }

    public void printWithDialog() {
    }

    /**
     * The type is 0 and the type name is null, so callers of the base get no usable type.
     */
    public int getDocumentType() {
        return 0;
    }

    public String getDocumentTypeName() throws IOException {
        return null;
    }

    public boolean hasODFFeature() {
        return false;
    }

    /**
     * Save listeners are not kept, so this base makes no preDocumentSaving or postDocumentSaving
     * calls.
     */
    public void addSaveListener(IDocumentSaveListener listener) {
    }

    public void removeSaveListener(IDocumentSaveListener listener) {
    }

    /**
     * Both setters return false without acting or throwing.
     */
    public boolean setDocTitle(String sTitle) throws IOException {
        return false;
    }

    public boolean setFileReadOnly(boolean bReadOnly) throws IOException {
        return false;
    }

}
