/*
 * Reads a whole resource into a byte array in 1 KB chunks; it prints the error and returns null
 * when the resource is missing or unreadable.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceReader {
	public static byte[] readResource(String aFileName)
	{		
		byte[] out = null;
		try{			
			InputStream is = aFileName.getClass().getResourceAsStream(aFileName);
			byte [] buf = new byte[1024];
			int len;
			ByteArrayOutputStream tmp = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1) {
				tmp.write(buf, 0 , len);
			}
			is.close();
			out = tmp.toByteArray();
			tmp.close();
		}catch(Exception e){
			System.out.println("fail to read "+aFileName+" e:"+e);
			return null;
		}
		return out;
	}
}
