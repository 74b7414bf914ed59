/*
 * Holds the choices for showing values: getBase gives the representBase that GetValueText switches
 * on, and label is the text of an enum display's menu item, such as Enum as name.
 */
package com.elnerix.debugger.ka.osek.utils;

/**
 * The display choices of ORTI values.
 */
public class OrtiGlobal
{
	/**
	 * The bases a number is shown in; the constant's name is its menu text.
	 */
	public enum IntBases
	{
		Decimal(10),
		Hexadecimal(16),
		Octal(8),
		Binary(2);

		private final int m_base;

		IntBases(int base)
		{
			m_base = base;
		}

		public int getBase()
		{
			return m_base;
		}
	}

	/**
	 * How an enum value is shown: by its name, its number or both.
	 */
	public enum EnumValueShow
	{
		Name("Enum as name"),
		Value("Enum as number"),
		NameAndValue("Enum as name and number");

		public final String label;

		EnumValueShow(String label)
		{
			this.label = label;
		}
	}
}
