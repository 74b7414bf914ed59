package corba.oseka;

/**
 * Stand-in for the debugger's ORTI service interface: the operations that the ORTI model calls.
 */
public interface OrtiService
{
	/** Fills implObject with the implementation type of that name. */
	void getImplObject(String implName, OrtiImplObjectHolder implObject);

	/** The objects of that implementation type, with their current values. */
	OrtiObject[] getObjects(String implName);

	/** The current values of those attributes, in the order of their IDs. */
	int[] readAttributes(int[] attrIDs);
}
