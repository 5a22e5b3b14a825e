package com.ixsario.roucaishen.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Unwraps the web service's reply: an XML document whose root element holds the JSON text.
 */
public class UtilPullXml {
	public static String parseXmlLogin(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		parser.nextTag();
		return parser.nextText();
	}
}
