/*
 * Loads one word list from an XML asset at langpack/<language>/<name>.lng and serves its words by
 * index. The constructor opens the file and reads a pack element whose first attribute sets the
 * word count and sizes the array. It then stores the n attribute of each following w element in
 * order. When the file cannot be opened, wordCount stays 0 and words stays null.
 */
package com.belvitia.lingling.core;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LangPack {
	public final int packGroup;
	public final int packNumber;	
	private String[] words;
	private int wordCount = 0;
	
	public LangPack(int packGroup, int packNumber, String languageCode, AssetManager assets) {
		this.packGroup = packGroup;
		this.packNumber = packNumber;
		
		String fileName = languageCode + "/" + PlayerProfile.buildPackAssetName(packGroup, packNumber, languageCode) + ".lng";
		InputStream in = null;
		
		try {
			in = assets.open("langpack/" + fileName);
		} catch (IOException e) {
			Log.e("LingLing", "Missing LangPack file: " + fileName);
			return;
		}				
				
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(in, "UTF-8");
			
			int wordIndex = 0;

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
			    if(eventType == XmlPullParser.START_TAG) {
			        String name = parser.getName();
			        if (name.equalsIgnoreCase("pack")) {
			        	// The count comes from the first attribute by position, whatever its name;
			        	// a second pack element would replace the array.
			        	this.wordCount = Integer.parseInt(parser.getAttributeValue(0));
			        	words = new String[wordCount];
			        } 	
			        
			        // w elements beyond the declared count are ignored; slots with no matching w
			        // element stay null.
			        if (name.equalsIgnoreCase("w") && wordIndex < wordCount) {
			        	words[wordIndex] = parser.getAttributeValue(null, "n");
			        	wordIndex++;
			        }
			    }
			    eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getWordCount() {
		return wordCount;
	}
	
	public String getWord(int index) {
		// Indices at or past wordCount return a placeholder, which also covers a pack whose file
		// failed to open.
		return index >= wordCount ? "<missing word>" : words[index];
	}
}
