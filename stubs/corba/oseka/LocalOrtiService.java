package corba.oseka;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the debugger's ORTI service, which reads a target device: it holds the types and
 * objects that its caller gives it, and a target memory (formula to value) that its caller
 * changes. Reading an attribute gives the memory's current value for its formula.
 */
public class LocalOrtiService implements OrtiService
{
	private Map<String, OrtiImplObject> m_types = new HashMap<String, OrtiImplObject>();
	private Map<String, OrtiObject[]> m_objects = new HashMap<String, OrtiObject[]>();
	private Map<Integer, String> m_formulas = new HashMap<Integer, String>();
	private Map<String, Integer> m_memory = new HashMap<String, Integer>();

	public void addType(OrtiImplObject type, OrtiObject... objects)
	{
		m_types.put(type.name, type);
		m_objects.put(type.name, objects);
		for (OrtiObject obj : objects)
		{
			for (OrtiObjectAttribute attr : obj.atributes)
				m_formulas.put(attr.attrID, attr.formula);
		}
	}

	public void setMemory(String formula, int value)
	{
		m_memory.put(formula, value);
	}

	public void getImplObject(String implName, OrtiImplObjectHolder implObject)
	{
		implObject.value = m_types.get(implName);
	}

	public OrtiObject[] getObjects(String implName)
	{
		OrtiObject[] objects = m_objects.get(implName);
		for (OrtiObject obj : objects)
		{
			for (OrtiObjectAttribute attr : obj.atributes)
				attr.value = m_memory.getOrDefault(attr.formula, 0);
		}
		return objects;
	}

	public int[] readAttributes(int[] attrIDs)
	{
		int[] values = new int[attrIDs.length];
		for (int i = 0; i < attrIDs.length; i++)
			values[i] = m_memory.getOrDefault(m_formulas.get(attrIDs[i]), 0);
		return values;
	}
}
