/*
 * Each instance serves one column and asks the table for its ImplObjectInfo on every call, so a
 * changed value, base or enum display shows at the cell's next refresh.
 */
package com.elnerix.debugger.ka.osek.controller;

import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation.ImplObjectInfo;
import com.elnerix.debugger.ka.osek.view.TypeObjectTable;

import corba.oseka.OrtiObject;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The cell text of one column of a TypeObjectTable: the object's name in the Name column, else
 * the value of the column's attribute.
 */
public class TypeObjectTableColumnLabelProvider extends ColumnLabelProvider
{
	private TypeObjectTable m_table;
	private String m_attrName;

	public TypeObjectTableColumnLabelProvider(TypeObjectTable table, String attrName)
	{
		m_table = table;
		m_attrName = attrName;
	}

	@Override
	public String getText(Object element)
	{
		OrtiObject obj = (OrtiObject) element;
		// This check comes first, so it wins over an attribute of that name.
		if ("Name".equals(m_attrName))
			return obj.name;
		ImplObjectInfo info = m_table.getImplObject();
		return info.GetValueText(info.GetObjectAttribute(obj, m_attrName));
	}
}
