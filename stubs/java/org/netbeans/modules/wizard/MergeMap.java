/*
 * A small stand-in for the wizard library, which no registry here serves.
 * It holds only the members this program calls.
 */
package org.netbeans.modules.wizard;

import java.util.LinkedHashMap;

/**
 * The settings of all pages of a wizard, merged into one map
 */
public class MergeMap extends LinkedHashMap<Object, Object>
{
}
