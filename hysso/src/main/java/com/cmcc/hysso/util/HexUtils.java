/*
 * Converts bytes to and from uppercase hexadecimal text, and splits key="value" parameter strings
 * into a map.
 */
package com.cmcc.hysso.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HexUtils {

    public static String toHex(byte[] data)
    {
        StringBuffer sb = new StringBuffer();
        for( byte b : data )
        {
            // Masking with 0xff maps a negative byte into 0..255, so byte -1 gives ff, which
            // becomes FF after uppercasing.
            sb.append(String.format("%02x", b&0xff));
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] fromHex(String message){
        // Two characters make one byte, so an odd-length string drops its last character.
        byte[] d = new byte[message.getBytes().length/2];
        for( int i=0; i<d.length; ++i ){
            byte b1 = Byte.decode("0x"+new String(new byte[]{message.getBytes()[2*i]}));
            byte b2 = Byte.decode("0x"+new String(new byte[]{message.getBytes()[2*i+1]}));
            // For "A5" the digits decode to 10 and 5, and (10<<4)|5 gives 0xA5.
            d[i] = (byte) ((b1 << 4) | b2);
        }
        return d;
    }
   /**
    * 根据字符串分隔符号解析出参数对
    */
    public static Map<String, String> parseParams(String params, String split){
    	
    	if( TextUtils.isEmpty(params) || TextUtils.isEmpty(split) ){
    		return null;
    	}
    	
    	// String.split treats the separator as a regular expression.
    	String[] kvs = params.split(split);
    	Map<String, String> ret = new HashMap<String, String>();
    	for( String kv : kvs ){
    		
    		if( !kv.contains("=") ) continue;
    		
    		int pos = kv.indexOf("=\"");
    		
    		// Only parts with =" after a non-empty key are kept. For a="1"&b="2" split on & the
    		// map is a=1 and b=2; a repeated key keeps its last value.
    		if( pos > 0 ){
    			
    			String key = kv.substring(0, pos);
    			String value= kv.substring(pos+2);
    			if( !TextUtils.isEmpty(value) )
    				value = value.replace("\"", "");
    			
    			ret.put(key, value);
    		}
    	}
    	
    	return ret;
    }
    
}
