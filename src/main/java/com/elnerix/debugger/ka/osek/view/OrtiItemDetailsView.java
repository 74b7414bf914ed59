/*
 * Shows text about a table item in one read-only StyledText that fills the composite.
 * showOrtiObject and showOrtiObjectAttribute build their text through the ImplObjectInfo's
 * GetValueText, so it matches the table's cells. Both also clear any color that an earlier message
 * set.
 */
package com.elnerix.debugger.ka.osek.view;

import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation.ImplObjectInfo;

import corba.oseka.OrtiObject;
import corba.oseka.OrtiObjectAttribute;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The details pane under a TypeObjectTable: a message, or an object or one of its attributes.
 * Selecting text in it sends a Selection event of this composite.
 */
public class OrtiItemDetailsView extends Composite
{
	private ImplObjectInfo m_implInfo;
	private StyledText m_text;

	public OrtiItemDetailsView(Composite parent, int style, ImplObjectInfo implInfo)
	{
		super(parent, style);
		m_implInfo = implInfo;
		setLayout(new FillLayout());
		m_text = new StyledText(this, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		m_text.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event)
			{
				// The same Event is passed on; notifyListeners makes this composite its widget, so
				// listeners see the view rather than the StyledText.
				notifyListeners(SWT.Selection, event);
			}
		});
	}

	public void setText(String text)
	{
		setText(text, null);
	}

	public void setText(String text, Color color)
	{
		m_text.setText(text);
		// A null color brings back the default foreground.
		m_text.setForeground(color);
	}

	public void showOrtiObject(OrtiObject object)
	{
		// Example: TASK CommTask, then one tab-indented line per attribute, such as STATE = READY.
		StringBuilder text = new StringBuilder(m_implInfo.implObject.value.name + " " + object.name);
		for (OrtiObjectAttribute attr : object.atributes)
			text.append("\n\t" + attr.implAttributeName + " = " + m_implInfo.GetValueText(attr));
		setText(text.toString());
	}

	public void showOrtiObjectAttribute(OrtiObject object, String attrName)
	{
		OrtiObjectAttribute attr = m_implInfo.GetObjectAttribute(object, attrName);
		// The attribute must exist on the object; its type prints as the enum constant, e.g. Type:
		// OP_CTYPE, static.
		setText(object.name + "." + attrName + ": " + m_implInfo.GetImplAttrDescription(attrName)
				+ "\nType: " + attr.type + (attr.isStatic ? ", static" : "")
				+ "\nFormula: " + attr.formula
				+ "\nValue: " + m_implInfo.GetValueText(attr));
	}
}
