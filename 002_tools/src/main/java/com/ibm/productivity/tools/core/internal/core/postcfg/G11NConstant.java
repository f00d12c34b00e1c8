/*
 * Holds fixed text fragments of XML configuration markup with oor:name and oor:type attributes:
 * the I18N node, the Locale and CTLTextNumerals property tags and the value tags. CTLOPTION builds
 * a whole CTL node from such text.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

/**
 * All node definitions connected to g11n feature
 */

public class G11NConstant {
    /**
     * LOCALENODE and CTLNUMBER are opening tags only; they do not include the closing </prop>.
     */
    public static final java.lang.String LOCALENODE = "<prop oor:name=\"Locale\" oor:type=\"xs:string\">";//$NON-NLS-1$

    public static final java.lang.String VALUESTART = "<value>";//$NON-NLS-1$

    public static final java.lang.String VALUEEND = "</value>";//$NON-NLS-1$

    public static final java.lang.String CTLNUMBER = "<prop oor:name=\"CTLTextNumerals\" oor:type=\"xs:int\">";//$NON-NLS-1$

    public static final java.lang.String I18NNODE = "<node oor:name=\"I18N\">";//$NON-NLS-1$

    /**
     * This method defines string pattern of the node which located in CTL Node
     * 
     * @return node string
     */
    public static final java.lang.String CTLOPTION() {
        // Builds a CTL node with CTLFont true and CTLTextNumerals 0. It opens with a newline, has
        // no trailing newline, and each nesting level adds one space of indent.
        StringBuffer s = new StringBuffer();
        s.append("\n  <node oor:name=\"CTL\">\n");//$NON-NLS-1$
        s.append("   <prop oor:name=\"CTLFont\" oor:type=\"xs:boolean\">\n");//$NON-NLS-1$
        s.append("    <value>true</value>\n");//$NON-NLS-1$
        s.append("   </prop>\n");//$NON-NLS-1$
        s.append("   <prop oor:name=\"CTLTextNumerals\" oor:type=\"xs:int\">\n");//$NON-NLS-1$
        s.append("    <value>0</value>\n");//$NON-NLS-1$
        s.append("   </prop>\n");//$NON-NLS-1$
        s.append("  </node>");//$NON-NLS-1$
        return s.toString();
    }

}
