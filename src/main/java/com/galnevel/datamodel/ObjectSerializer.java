/*
 * Turns a Serializable object into a string of lowercase letters and back. Java object
 * serialization produces the bytes, and encodeBytes writes each byte as two letters from 'a' to
 * 'p', one per four-bit half, which decodeBytes reverses before deserialize reads the object back.
 * A null object maps to an empty string, and an empty or null string maps back to null.
 */
package com.galnevel.datamodel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer
{
	public static String serialize(Serializable obj) 
	{ 
		if (obj == null)
			return ""; 
		try 
		{ 
			ByteArrayOutputStream serialObj = new ByteArrayOutputStream(); 
			ObjectOutputStream objStream = new ObjectOutputStream(serialObj); 
			objStream.writeObject(obj); 
			// Closing flushes the object stream into serialObj, so toByteArray must come after it.
			objStream.close(); 
			return encodeBytes(serialObj.toByteArray()); 
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		};
		return null ;
	} 


	public static Object deserialize(String str) throws IOException 
	{
		if (str == null || str.length() == 0) 
			return null; 
		try
		{ 
			ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str)); 
			ObjectInputStream objStream = new ObjectInputStream(serialObj); 
			return objStream.readObject(); 
		}
		catch(Exception ex)
		{
			return null ;
		}
	}
	public static String encodeBytes(byte[] bytes) 
	{ 
		StringBuffer strBuf = new StringBuffer(); 
		for (int i = 0; i < bytes.length; i++) 
		{ 
			// The mask matters because >> keeps the sign: byte 0xFF (-1) shifts to -1, masks to 15
			// and gives 'p'; byte 0x3C gives 'd' then 'm'.
			strBuf.append((char) (((bytes[i] >> 4) & 0xF) + 'a')); 
			strBuf.append((char) (((bytes[i]) & 0xF) + 'a')); 
		} 
		return strBuf.toString();
	} 

	public static byte[] decodeBytes(String str)
	{ 
		// Expects an even-length string of 'a'..'p' letters, two per byte.
		byte[] bytes = new byte[str.length() / 2]; 
		for (int i = 0; i < str.length(); i += 2) 
		{ 
			char c = str.charAt(i); 
			bytes[i/2] = (byte) ((c - 'a') << 4); 
			c = str.charAt(i + 1); 
			bytes[i/2] += (c - 'a'); 
		} 
		return bytes; 
	} 
}
