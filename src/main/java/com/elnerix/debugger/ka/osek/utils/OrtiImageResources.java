/*
 * Creates each icon on its first request with the calling thread's Display and keeps it in a
 * static map, so later calls return the same Image; none is disposed here.
 */
package com.elnerix.debugger.ka.osek.utils;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The icons of the attribute types, each loaded once from /icons/<type>.png.
 */
public class OrtiImageResources
{
	public enum ImageType
	{
		OrtiCtype,
		OrtiEnum,
		OrtiString
	}

	private static Map<ImageType, Image> m_images = new EnumMap<ImageType, Image>(ImageType.class);

	public static Image GetImage(ImageType type)
	{
		Image img = m_images.get(type);
		if (img == null)
		{
			img = new Image(Display.getCurrent(), OrtiImageResources.class.getResourceAsStream("/icons/" + type.name() + ".png"));
			m_images.put(type, img);
		}
		return img;
	}
}
