/*
 * Models the implementation types that an ORTI service describes. An ImplObjectInfo fetches one
 * type and its objects from the service once, in its constructor, and keeps the values in those
 * objects. Three sets decide what UpdateAttributeValues reads again: checked objects, checked
 * attributes and cells switched off one by one. A cell is read only when its object and attribute
 * are checked and the cell is not switched off. GetValueText turns a value into the text that the
 * table and the details show.
 */
package com.elnerix.debugger.ka.osek.orti.model;

import com.elnerix.debugger.ka.osek.utils.OrtiGlobal.EnumValueShow;

import corba.oseka.EOP_ATTRTYPE;
import corba.oseka.OrtiImplAttr;
import corba.oseka.OrtiImplObjectHolder;
import corba.oseka.OrtiObject;
import corba.oseka.OrtiObjectAttribute;
import corba.oseka.OrtiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ORTI model of the implementation types that the debugger's ORTI service reads from the
 * target.
 */
public class OrtiImplementation
{
	private OrtiService m_service;

	public OrtiImplementation(OrtiService service)
	{
		m_service = service;
	}

	public ImplObjectInfo GetImplObjectInfo(String implName)
	{
		return new ImplObjectInfo(implName);
	}

	/**
	 * One implementation type, its objects, and which of their values an update reads again.
	 */
	public class ImplObjectInfo
	{
		public OrtiImplObjectHolder implObject = new OrtiImplObjectHolder();

		private OrtiObject[] m_objects;
		private Set<String> m_updateObjects = new HashSet<String>();
		/**
		 * Insertion-ordered, so getUpdateImplAttributes lists the type's attributes in declaration
		 * order, e.g. [PRIORITY, STATE, STACKSIZE].
		 */
		private Set<String> m_updateAttributes = new LinkedHashSet<String>();
		// Cells (object name, attribute name) switched off by ToggleObjectAttrUpdate.
		private Set<List<String>> m_skippedCells = new HashSet<List<String>>();
		/**
		 * Keyed by attribute name, so one choice holds for every object of the type; a missing key
		 * means EnumValueShow.Name.
		 */
		private Map<String, EnumValueShow> m_enumDisplay = new HashMap<String, EnumValueShow>();

		ImplObjectInfo(String implName)
		{
			m_service.getImplObject(implName, implObject);
			m_objects = m_service.getObjects(implName);
			// A lone object has no row check box, so it is updated from the start.
			if (m_objects.length == 1)
				m_updateObjects.add(m_objects[0].name);
			for (OrtiImplAttr attr : implObject.value.attributesList)
			{
				// String attributes start unchecked; their text is their formula, never a read
				// value.
				if (attr.type != EOP_ATTRTYPE.OP_STRING)
					m_updateAttributes.add(attr.name);
			}
		}

		public OrtiObject[] GetObjects()
		{
			return m_objects;
		}

		public String GetImplAttrDescription(String attrName)
		{
			return GetImplAttr(attrName).description;
		}

		private OrtiImplAttr GetImplAttr(String attrName)
		{
			for (OrtiImplAttr attr : implObject.value.attributesList)
			{
				if (attr.name.equals(attrName))
					return attr;
			}
			return null;
		}

		public OrtiObjectAttribute GetObjectAttribute(OrtiObject object, String attrName)
		{
			// Gives null when the object lacks the attribute, as objects of one type may.
			for (OrtiObjectAttribute attr : object.atributes)
			{
				if (attr.implAttributeName.equals(attrName))
					return attr;
			}
			return null;
		}

		public void SetUpdateObject(String objectName, boolean update)
		{
			if (update)
				m_updateObjects.add(objectName);
			else
				m_updateObjects.remove(objectName);
		}

		public void SetUpdateImplAttribute(String attrName, boolean update)
		{
			if (update)
				m_updateAttributes.add(attrName);
			else
				m_updateAttributes.remove(attrName);
		}

		private boolean IsAttrUpdated(OrtiObject object, String attrName)
		{
			// List.of gives a key equal to the one ToggleObjectAttrUpdate stored; it rejects null
			// elements.
			return m_updateObjects.contains(object.name) && m_updateAttributes.contains(attrName)
					&& !m_skippedCells.contains(List.of(object.name, attrName));
		}

		/**
		 * Flips the update of one attribute of one object. The object and the attribute are
		 * marked updated, as the table checks the row and the attribute's box.
		 */
		public void ToggleObjectAttrUpdate(OrtiObject object, String attrName)
		{
			List<String> cell = List.of(object.name, attrName);
			// Trace: an unchecked CommTask with STATE checked is not updated, so the toggle only
			// checks CommTask, and that also turns on its other checked attributes. A second
			// toggle then finds the cell updated and switches off that cell alone.
			if (IsAttrUpdated(object, attrName))
				m_skippedCells.add(cell);
			else
				m_skippedCells.remove(cell);
			m_updateObjects.add(object.name);
			m_updateAttributes.add(attrName);
		}

		public List<OrtiObject> GetUpdateObjects()
		{
			List<OrtiObject> objects = new ArrayList<OrtiObject>();
			for (OrtiObject obj : m_objects)
			{
				if (m_updateObjects.contains(obj.name))
					objects.add(obj);
			}
			return objects;
		}

		public Set<String> getUpdateImplAttributes()
		{
			// Returns the set itself, so callers change the model through it.
			return m_updateAttributes;
		}

		public Map<String, EnumValueShow> GetEnumDisplay()
		{
			return m_enumDisplay;
		}

		/**
		 * Reads the values of every non-static attribute that is updated.
		 */
		public void UpdateAttributeValues()
		{
			// Static attributes are skipped, so they keep the value read when the objects were
			// fetched.
			List<Integer> attrIDs = new ArrayList<Integer>();
			for (OrtiObject obj : m_objects)
			{
				for (OrtiObjectAttribute attr : obj.atributes)
				{
					if (!attr.isStatic && IsAttrUpdated(obj, attr.implAttributeName))
						attrIDs.add(attr.attrID);
				}
			}
			UpdateAttributeValues(attrIDs.stream().mapToInt(Integer::intValue).toArray());
		}

		public void UpdateAttributeValues(int[] attrIDs)
		{
			// One service call covers all IDs, and values[i] belongs to attrIDs[i]. Every
			// attribute with a listed ID is written, whether it is updated or not.
			int[] values = m_service.readAttributes(attrIDs);
			for (OrtiObject obj : m_objects)
			{
				for (OrtiObjectAttribute attr : obj.atributes)
				{
					for (int i = 0; i < attrIDs.length; i++)
					{
						if (attr.attrID == attrIDs[i])
							attr.value = values[i];
					}
				}
			}
		}

		/**
		 * The value as the table and the details show it: a string's formula, a number in the
		 * attribute's base, an enum's name, number or both as its column's display choice says.
		 */
		public String GetValueText(OrtiObjectAttribute attr)
		{
			if (attr.type == EOP_ATTRTYPE.OP_STRING)
				return attr.formula;
			String number;
			switch (attr.representBase)
			{
			// toHexString shows negatives as unsigned 32 bits, so -1 gives 0xFFFFFFFF. Octal 10
			// gives 012 and binary 10 gives 0b1010; any other base, 10 included, gives decimal.
			case 16:	number = "0x" + Integer.toHexString(attr.value).toUpperCase(); break;
			case 8:		number = "0" + Integer.toOctalString(attr.value); break;
			case 2:		number = "0b" + Integer.toBinaryString(attr.value); break;
			default:	number = Integer.toString(attr.value); break;
			}
			if (attr.type == EOP_ATTRTYPE.OP_CTYPE)
				return number;
			OrtiImplAttr implAttr = GetImplAttr(attr.implAttributeName);
			String name = number;
			// A value with no enum entry keeps its number as its name, so 7 in base 16 gives 0x7;
			// if numbers repeat, the last entry wins.
			for (int i = 0; i < implAttr.enumValues.length; i++)
			{
				if (implAttr.enumValues[i] == attr.value)
					name = implAttr.enumNames[i];
			}
			switch (m_enumDisplay.getOrDefault(attr.implAttributeName, EnumValueShow.Name))
			{
			case Value:			return number;
			// Uses the number in the attribute's base, e.g. WAITING (0x3).
			case NameAndValue:	return name + " (" + number + ")";
			default:			return name;
			}
		}
	}
}
