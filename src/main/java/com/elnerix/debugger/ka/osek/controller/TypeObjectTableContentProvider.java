/*
 * Hands the viewer the ImplObjectInfo's own object array whatever the input is, so a new input
 * refreshes the rows but never changes which objects they are.
 */
package com.elnerix.debugger.ka.osek.controller;

import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation.ImplObjectInfo;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of a TypeObjectTable: the objects of its implementation type.
 */
public class TypeObjectTableContentProvider implements IStructuredContentProvider
{
	private ImplObjectInfo m_implObjectInfo;

	public TypeObjectTableContentProvider(ImplObjectInfo implObjectInfo)
	{
		m_implObjectInfo = implObjectInfo;
	}

	public Object[] getElements(Object inputElement)
	{
		return m_implObjectInfo.GetObjects();
	}

	public ImplObjectInfo getImplObjectInfo()
	{
		return m_implObjectInfo;
	}
}
