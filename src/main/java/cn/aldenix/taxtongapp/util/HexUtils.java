package cn.aldenix.taxtongapp.util;

public class HexUtils {

	/**
	 * Each byte becomes two uppercase hex digits and pairs are separated by spaces; for example
	 * "AB" gives "41 42", and trim removes the trailing space.
	 */
	public static String stringToHex(String s) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = s.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
          bit = (bs[i] & 0x0f0) >> 4;
          sb.append(chars[bit]);
          bit = bs[i] & 0x0f;
          sb.append(chars[bit]);
          sb.append(' ');
        }
        return sb.toString().trim();
    }
    
    /**
     * Reads two characters per byte with no separators and looks them up in an uppercase digit
     * table; with odd input length the last character is ignored.
     */
    public static String hexToString(String s) {
        String result = "";
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[s.length() / 2];
        int temp;
        for (int i = 0; i < bytes.length; i++) {
          temp = "0123456789ABCDEF".indexOf(chars[i * 2]) * 16;
          temp += "0123456789ABCDEF".indexOf(chars[i * 2 + 1]);
          bytes[i] = (byte) (temp & 0xff);
        }
        result = new String(bytes);
        return result;
    }

	/**
	 * Pads single digits with a leading zero, so the bytes 0x0A and 0xFF give "0A FF".
	 */
	public static String bytesToHex(byte[] src){
	    StringBuilder stringBuilder = new StringBuilder("");
	        for (int i = 0; i < src.length; i++) {
	            int v = src[i] & 0xFF;
	            String hv = Integer.toHexString(v);
	            if (hv.length() == 1) {
	                hv = '0' + hv;
	            }
	            stringBuilder.append(hv).append(" ");
	        }
	        return stringBuilder.toString().toUpperCase().trim();
	}
	
	/**
	 * Expects contiguous two-character pairs; parseInt with radix 16 accepts either letter case.
	 */
	public static byte[] hexToBytes(String s){
		byte[] bytes;
		bytes = new byte[s.length()/2];
		System.out.println(bytes.length);
		for(int i=0;i<bytes.length;i++){
			bytes[i] = (byte) Integer.parseInt(s.substring(2*i,2*i+1) + s.substring(2*i+1,2*i+2), 16);
		}
		
		return bytes;
	}
 
	public static String toUnicodeEscape(String gbString) throws Exception {
		StringBuilder utfString = new StringBuilder();
		for (int i = 0; i < gbString.length(); i++) {
		    char ch = gbString.charAt(i);
		    String s = String.format("%04x", (int) ch);
		    utfString.append("\\u" + s);
		}
	    return utfString.toString();
	}
	
	public static String fromUnicodeEscape(String utfString) {
	    int count = utfString.length() / 6;
	    StringBuilder sb = new StringBuilder();
	    int i = 0;
	    int pos = 0;

	    for (i = 0; i < count; i++) {
	        String str = utfString.substring(pos, pos + 6);
	        String uniend = str.substring(2, 4) + "00";
	        String unistart = str.substring(4);
	        int a = Integer.valueOf(uniend,16);
	        int b = Integer.valueOf(unistart,16);
	        char[] ch = Character.toChars(a+b);
	        sb.append(new String(ch));
	        pos += 6;
	    }
	    return sb.toString();
	}
}
