/*
 * Declares an empty package-private class with no fields or methods of its own.
 */
package com.ibm.productivity.tools.core.internal.core.postcfg;

class CfgFile$1 {}
