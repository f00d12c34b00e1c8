/*
 * Declares nine string constants naming document filters; as interface fields they are implicitly
 * public, static and final, and nothing else is declared.
 */
package com.ibm.productivity.tools.mailmerge.services;

/**
 * File Filters for MailMerger Service
 * 
 */
public interface MailMergeFileFilter {
	
	static public String OO_TEXT = "OpenDoc Text 1.0";
	
	static public String OO_TEXT_TEMPLATE = "OpenDoc Text Template 1.0";
	
	static public String STAR_TEXT = "StarOffice XML (Writer)";
	
	static public String STAR_TEXT_TEMPLATE = "writer_StarOffice_XML_Writer_Template";
	
	static public String MS_WORD = "MS Word 97";
	
	static public String MS_WORD_TEMPLATE = "MS Word 97 Vorlage";
	
	static public String RTF = "Rich Text Format";
	
	static public String PLAIN_TEXT = "Text";
	
	static public String PDF = "writer_pdf_Export";
}
