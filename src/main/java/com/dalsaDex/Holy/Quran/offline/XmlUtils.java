/*
 * XmlPullParser helpers: one looks up an attribute by name, ignoring case, and returns an empty
 * string when it is absent; the other reads element text and leaves the parser on a tag.
 */
package com.dalsaDex.Holy.Quran.offline;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlUtils
{
	public static String getAttribute(XmlPullParser xpp, String attrName)
	{
		String value;
		
		value = "";
		
		if ( attrName == null
				|| "".equals( attrName ) )
		{
			return value;
		}
		
		for ( int i = 0, c = xpp.getAttributeCount(); i < c; i ++ )
		{
			if ( attrName.equalsIgnoreCase( xpp.getAttributeName( i ) ) )
			{
				value = xpp.getAttributeValue( i );
				// When several names differ only by case, the first match wins.
				break;
			}
		}
		
		return value;
	}
	
	

	public static String readText(XmlPullParser xpp) throws
			IOException, XmlPullParserException
	{
		String text;

		text = xpp.nextText();
		// If nextText did not stop on an END_TAG, nextTag moves on to the next start or end tag.
		if (xpp.getEventType() != XmlPullParser.END_TAG)
		{
			xpp.nextTag();
		}

		return text;
	}
}
