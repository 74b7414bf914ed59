package corba.oseka;

/**
 * Stand-in for the debugger's ORTI service data type: one object of an implementation type.
 */
public class OrtiObject
{
	public String name;
	public OrtiObjectAttribute[] atributes;

	public OrtiObject(String name, OrtiObjectAttribute[] atributes)
	{
		this.name = name;
		this.atributes = atributes;
	}
}
