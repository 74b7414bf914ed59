package corba.oseka;

/**
 * Stand-in for the debugger's ORTI service data type: an implementation type (e.g. TASK) and its
 * attributes.
 */
public class OrtiImplObject
{
	public String name;
	public OrtiImplAttr[] attributesList;

	public OrtiImplObject(String name, OrtiImplAttr[] attributesList)
	{
		this.name = name;
		this.attributesList = attributesList;
	}
}
