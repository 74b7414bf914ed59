package corba.oseka;

/**
 * Stand-in for the debugger's ORTI service data type: the out parameter of an OrtiImplObject.
 */
public class OrtiImplObjectHolder
{
	public OrtiImplObject value;
}
