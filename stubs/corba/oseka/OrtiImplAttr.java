package corba.oseka;

/**
 * Stand-in for the debugger's ORTI service data type: one attribute of an implementation type,
 * with the element names and numbers of an enum attribute.
 */
public class OrtiImplAttr
{
	public String name;
	public EOP_ATTRTYPE type;
	public String description;
	public String[] enumNames;
	public int[] enumValues;

	public OrtiImplAttr(String name, EOP_ATTRTYPE type, String description, String[] enumNames, int[] enumValues)
	{
		this.name = name;
		this.type = type;
		this.description = description;
		this.enumNames = enumNames;
		this.enumValues = enumValues;
	}
}
