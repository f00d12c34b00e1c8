/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ibm.productivity.tools.core.statusline;

class SODCStatusLineContributionItem$1 {}
