package com.elnerix.debugger.ka.osek.utils;

import com.elnerix.debugger.ka.osek.orti.model.OrtiImplementation;

import corba.oseka.OrtiImplAttr;
import corba.oseka.OrtiObject;
import corba.oseka.OrtiObjectAttribute;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class TypeObjectTableSorter extends ViewerSorter
{
	/**
	 * Starts as "Name" with direction true, so the first setColumn("Name") toggles to descending
	 * rather than starting ascending.
	 */
	private String attributeName = "Name";
	
	private int attrIndex = -1;
	private boolean direction = true;
	private OrtiImplementation.ImplObjectInfo implInfo;
	private OrtiImplAttr  sortImplAttr;
	
	/**
	 * The constructor.
	 */	
	public TypeObjectTableSorter(OrtiImplementation.ImplObjectInfo implInfo) {
		this.implInfo = implInfo;
	}

	/**
	 * Does the sort. If it's a different column from the previous sort, do an 
	 * ascending sort. If it's the same column as the last sort, toggle the sort 
	 * direction.
	 *
	 * @param name
	 */
	public void setColumn(String name) {
		if (!name.equals(attributeName)) {
			// New column; do an ascending sort
			sortImplAttr = null;
			attrIndex = -1;
			for (OrtiImplAttr attr : implInfo.implObject.value.attributesList) {
				// Incremented before the match test, so attrIndex ends at the matched attribute's
				// position; with no match it ends at size-1 while sortImplAttr stays null.
				attrIndex++;
				if (attr.name.equals(name)) {
					sortImplAttr = attr;
					break;
				}
			}
			attributeName = name;
			direction = true;
		} else {
			// Same column as last sort; toggle the direction
			direction = !direction;
		}
	}

	/**
	 * Compares the object for sorting.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Non-OrtiObject elements keep -1, which becomes 1 when descending.
		int result = -1;

		if (e1 instanceof OrtiObject) {
			if (e2 instanceof OrtiObject) {
				OrtiObject o1 = (OrtiObject)e1;
				OrtiObject o2 = (OrtiObject)e2;
				
				// A column absent from the attribute list leaves sortImplAttr null, so it sorts by
				// object name.
				if (sortImplAttr != null && !attributeName.equals("Name")) {
					OrtiObjectAttribute a1 = null;
					OrtiObjectAttribute a2 = null;
					// it's one of the other attribute columns, so do this comparison
					for (int i=0; i < o1.atributes.length; i++) {
						if (o1.atributes[i].implAttributeName.equals(attributeName)) {
							a1 = o1.atributes[i];
							break;
						}
					}
					for (int i=0; i < o2.atributes.length; i++) {
						if (o2.atributes[i].implAttributeName.equals(attributeName)) {
							a2 = o2.atributes[i];
							break;
						}
					}
					// These early returns skip the direction flip below, so they hold in both
					// directions.
					if (a2 == null && a1 == null) {
						return 0; // both at end
					}
					if (a2 == null) {
						return 1; // 2nd at end
					}
					if (a1 == null) {
						return -1;
					}
					// attribute type values 0 and 1 are numeric, 2 is a string formula
					switch (sortImplAttr.type.value()) {
					case 0:
					case 1:
						result = a1.value - a2.value;
						break;
					case 2:
						result = a1.formula.compareTo(a2.formula);
						break;
					}
				} else {
					// the name column; sort on the object name
					result = o1.name.compareTo(o2.name);
				}
			}
		}
		if(!direction) {
			result = 0 - result;
		}
		return result;
	}
}
