package corba.oseka;

/**
 * Stand-in for the debugger's ORTI service data type: an ORTI attribute's type.
 */
public enum EOP_ATTRTYPE
{
	OP_CTYPE,
	OP_ENUM,
	OP_STRING;

	public int value()
	{
		return ordinal();
	}
}
