package corba.oseka;

/**
 * Stand-in for the debugger's ORTI service data type: one attribute of an object, with the
 * formula that the target's value is read from.
 */
public class OrtiObjectAttribute
{
	public String implAttributeName;
	public EOP_ATTRTYPE type;
	public boolean isStatic;
	public short representBase;
	public int attrID;
	public int value;
	public String formula;

	public OrtiObjectAttribute(String implAttributeName, EOP_ATTRTYPE type, boolean isStatic, short representBase, int attrID, int value, String formula)
	{
		this.implAttributeName = implAttributeName;
		this.type = type;
		this.isStatic = isStatic;
		this.representBase = representBase;
		this.attrID = attrID;
		this.value = value;
		this.formula = formula;
	}
}
