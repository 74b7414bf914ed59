package org.eclipse.cdt.debug.internal.core.model;

/**
 * Stand-in for the Eclipse CDT debug model's CThread, which no served package holds: the view only
 * tests an input's type.
 */
public class CThread
{
}
