package com.pridanor.mt.common.utils;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要相关工具类. <br/>
 * 支持<code>byte[]</code>和<code>String</code>两种参数类型. <br/>
 * 支持二进制和十六进制字符串两种输出形式.<br/>
 * 
 * 具体包含如下几种:<br/>
 * <ul>
 * 	<li>md2 (MD2)</li>
 * 	<li>md5 (MD5)</li>
 * 	<li>sha (SHA)</li>
 * 	<li>sha1 (SHA-1)</li>
 * 	<li>sha256 (SHA-256)</li>
 * 	<li>sha384 (SHA-384)</li>
 * 	<li>sha512 (SHA-512)</li>
 * </ul>
 * 
 * <p>
 * <b>使用方法</b>
 * <ul>
 * 	<li>
 * 		需要二进制形式的消息摘要，使用以算法命名的方法。</br>
 * 		比如：计算 <code>SHA-1</code> 值可以: 
 * 		<code>DigestUtil.<b>sha1</b>(xxxBytes);</code> 或者 <br/>
 * 		<code>DigestUtil.<b>sha1</b>(xxxString);</code> <br/>
 * 	</li>
 * 	<li>
 * 		需要基于任意消息摘要算法的消息摘要，使用 <code>digest</code> 的相关方法。</br>
 * 		比如：计算 <code>SHA-1</code> 值可以: 
 * 		<code>DigestUtil.<b>digestBytes</b>(xxxBytes, ALGORITHM_SHA1);</code> 或者 <br/>
 * 		<code>DigestUtil.<b>digestString</b>(xxxString, ALGORITHM_SHA1);</code> <br/>
 * 	</li>
 * 	<li>
 * 		需要 <code>16进制</code> 形式表示的消息摘要，使用XXXHex的相关方法。</br>
 * 		比如：使用十六进制计算 <code>SHA-1</code> 值可以: 
 * 		<code>DigestUtil.<b>sha1Hex</b>(xxxBytes);</code> 或者 <br/>
 * 		<code>DigestUtil.<b>sha1Hex</b>(xxxString);</code> <br/>
 * 	</li>
 * </ul>
 * </p>
 */
@SuppressLint("DefaultLocale")
public class DigestUtil {

	/** 算法常量. MD2 */
	public static final String ALGORITHM_MD2 = "MD2";

	/** 算法常量. MD5 */
	public static final String ALGORITHM_MD5 = "MD5";

	/** 算法常量. SHA */
	public static final String ALGORITHM_SHA = "SHA";

	/** 算法常量. SHA-1 */
	public static final String ALGORITHM_SHA1 = "SHA-1";

	/** 算法常量. SHA-256 */
	public static final String ALGORITHM_SHA_256 = "SHA-256";

	/** 算法常量. SHA-384 */
	public static final String ALGORITHM_SHA_384 = "SHA-384";

	/** 算法常量. SHA-512 */
	public static final String ALGORITHM_SHA_512 = "SHA-512";

	/**
	 * 隐藏默认的构造方法.
	 */
	private DigestUtil() {
	}

	/**
	 * 消息摘要：二进制形式 支持算法：任意消息摘要算法 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @param algorithm
	 *            消息摘要算法
	 * @return byte[] 消息摘要值(二进制形式)
	 * @throws NoSuchAlgorithmException
	 *             当指定的消息摘要算法不可用时(不支持)，将抛出此异常
	 */
	public static byte[] digestBytes(byte[] source, String algorithm) throws NoSuchAlgorithmException {
		// A new MessageDigest per call means no digest state is shared between calls or threads.
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		// A null source fails here with a NullPointerException. It is not caught by any wrapper
		// below.
		digest.update(source);
		// The length is fixed by the algorithm: MD2 and MD5 give 16 bytes, SHA-1 20, SHA-256 32,
		// SHA-384 48 and SHA-512 64.
		return digest.digest();
	}

	/**
	 * 消息摘要：二进制形式 支持算法：任意消息摘要算法 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @param algorithm
	 *            消息摘要算法
	 * @return byte[] 消息摘要值(二进制形式)
	 * @throws NoSuchAlgorithmException
	 *             当指定的消息摘要算法不可用时(不支持)，将抛出此异常
	 */
	public static byte[] digestBytes(String source, String algorithm) throws NoSuchAlgorithmException {
		// 按平台默认编码转换成字节数组
		byte[] sourceBytes = source.getBytes();
		
		// Two strings with the same characters hash the same only if they encode to the same
		// bytes, so both sides of a comparison must use one charset.
		return digestBytes(sourceBytes, algorithm);
	}

	/**
	 * 消息摘要：String形式 支持算法：任意消息摘要算法 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @param algorithm
	 *            消息摘要算法
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 * @throws NoSuchAlgorithmException
	 *             当指定的消息摘要算法不可用时(不支持)，将抛出此异常
	 */
	public static String digestString(byte[] source, String algorithm) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		digest.update(source);
		byte[] md = digest.digest();
		// A digest is never empty, so the null return of bytesToHex for empty input cannot happen
		// here. For example, MD5 gives 32 hex characters.
		return bytesToHex(md);
	}

	/**
	 * 消息摘要：String形式 支持算法：任意消息摘要算法 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @param algorithm
	 *            消息摘要算法
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 * @throws NoSuchAlgorithmException
	 *             当指定的消息摘要算法不可用时(不支持)，将抛出此异常
	 */
	public static String digestString(String source, String algorithm) throws NoSuchAlgorithmException {
		// 按平台默认编码转换成字节数组
		byte[] sourceBytes = source.getBytes();
		
		// Same encoding rule as digestBytes(String, String). The hex output is lowercase.
		return digestString(sourceBytes, algorithm);
	}

	/*************************** 常用消息摘要 [MD2]. Begin **********************/

	/**
	 * 消息摘要：String形式 MD2 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String md2Hex(byte[] source) {
		// An empty string, never null, signals that the algorithm is unavailable. Callers can test
		// isEmpty() to tell failure from a real digest.
		String result = "";
		try {
			result = digestString(source, ALGORITHM_MD2);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：String形式 MD2 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String md2Hex(String source) {
		String result = "";
		try {
			result = digestString(source, ALGORITHM_MD2);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 MD2 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] md2(byte[] source) {
		// An empty array, never null, signals that the algorithm is unavailable. A real digest is
		// always at least 16 bytes.
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_MD2);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 MD2 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] md2(String source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_MD2);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;

	}

	/*************************** 常用消息摘要 [MD2]. End ************************/

	/*************************** 常用消息摘要 [MD5]. Begin **********************/

	/**
	 * 消息摘要：String形式 MD5 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String md5Hex(byte[] source) {
		String result = "";
		try {
			// A 16-byte digest gives 32 lowercase hex characters.
			result = digestString(source, ALGORITHM_MD5);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：String形式 MD5 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String md5Hex(String source) {
		String result = "";
		try {
			result = digestString(source, ALGORITHM_MD5);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 MD5 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] md5(byte[] source) {
		byte[] result;
		try {
			// The result is 16 bytes, or 0 bytes if the provider has no MD5.
			result = digestBytes(source, ALGORITHM_MD5);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 MD5 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] md5(String source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_MD5);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/*************************** 常用消息摘要 [MD5]. End ************************/

	/*************************** 常用消息摘要 [SHA]. Begin **********************/

	/**
	 * 消息摘要：String形式 SHA <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String shaHex(byte[] source) {
		// "SHA" is the standard alias for SHA-1, so this gives the same 40-character value as
		// sha1Hex when the provider maps it that way.
		String result = "";
		try {
			result = digestString(source, ALGORITHM_SHA);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：String形式 SHA <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String shaHex(String source) {
		String result = "";
		try {
			result = digestString(source, ALGORITHM_SHA);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha(byte[] source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha(String source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/*************************** 常用消息摘要 [SHA]. End ************************/

	/*************************** 常用消息摘要 [SHA-1]. Begin *********************/

	/**
	 * 消息摘要：String形式 SHA-1 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha1Hex(byte[] source) {
		String result = "";
		try {
			// A 20-byte digest gives 40 hex characters.
			result = digestString(source, ALGORITHM_SHA1);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：String形式 SHA-1 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha1Hex(String source) {
		String result = "";
		try {
			result = digestString(source, ALGORITHM_SHA1);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-1 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha1(byte[] source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA1);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-1 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha1(String source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA1);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/*************************** 常用消息摘要 [SHA-1]. End ***********************/

	/*************************** 常用消息摘要 [SHA-256]. Begin *******************/

	/**
	 * 消息摘要：String形式 SHA-256 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha256Hex(byte[] source) {
		String result = "";
		try {
			// A 32-byte digest gives 64 hex characters.
			result = digestString(source, ALGORITHM_SHA_256);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：String形式 SHA-256 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha256Hex(String source) {
		String result = "";
		try {
			result = digestString(source, ALGORITHM_SHA_256);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-256 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha256(byte[] source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA_256);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-256 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha256(String source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA_256);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/*************************** 常用消息摘要 [SHA-256]. End *********************/

	/*************************** 常用消息摘要 [SHA-384]. Begin *******************/

	/**
	 * 消息摘要：String形式 SHA-384 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha384Hex(byte[] source) {
		String result = "";
		try {
			// A 48-byte digest gives 96 hex characters.
			result = digestString(source, ALGORITHM_SHA_384);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：String形式 SHA-384 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha384Hex(String source) {
		String result = "";
		try {
			result = digestString(source, ALGORITHM_SHA_384);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-384 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha384(byte[] source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA_384);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-384 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha384(String source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA_384);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/*************************** 常用消息摘要 [SHA-384]. End *********************/

	/*************************** 常用消息摘要 [SHA-512]. Begin *******************/

	/**
	 * 消息摘要：String形式 SHA-512 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha512Hex(byte[] source) {
		String result = "";
		try {
			// A 64-byte digest gives 128 hex characters.
			result = digestString(source, ALGORITHM_SHA_512);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：String形式 SHA-512 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return String 消息摘要值(String形式，使用十六进制编码)
	 */
	public static String sha512Hex(String source) {
		String result = "";
		try {
			result = digestString(source, ALGORITHM_SHA_512);
		}
		catch (NoSuchAlgorithmException e) {
			// 忽略异常，返回空字符串
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-512 <br/>
	 * 支持参数类型：byte[]
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha512(byte[] source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA_512);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/**
	 * 消息摘要：二进制形式 SHA-512 <br/>
	 * 支持参数类型：String
	 * 
	 * @param source
	 *            需要计算消息摘要的数据
	 * @return byte[] 消息摘要值(二进制形式)
	 */
	public static byte[] sha512(String source) {
		byte[] result;
		try {
			result = digestBytes(source, ALGORITHM_SHA_512);
		}
		catch (NoSuchAlgorithmException e) {
			result = new byte[0];
		}
		return result;
	}

	/*************************** 常用消息摘要 [SHA-512]. End *********************/
	
	
    /**   
     * 把字节数组转换为十六进制字符串   
     * @param src 字节数组   
     * @return 十六进制字符串，数组为空时返回 null   
     */    
    @SuppressLint("DefaultLocale")
    public static String bytesToHex(byte[] src){    
        // Null or empty input gives null, not "". Callers must handle both.
        if (src != null && src.length > 0) {
            StringBuilder sb = new StringBuilder(""); 

            for (int i = 0; i < src.length; i++){  

                // Masking turns the signed byte into 0..255. Without it, byte -1 would print as
                // "ffffffff" instead of "ff".
                int v = src[i] & 0xFF;  
                String hv = Integer.toHexString(v).toLowerCase();   

                // Pads single-digit values so every byte takes two characters. For example, 0x0A
                // gives "0a", not "a". This keeps the output length at exactly twice the byte
                // count.
                if(hv.length() < 2)   
                    sb.append('0');   
                sb.append(hv);  
            }  
            return sb.toString();  
        }
		return null;    
    }    
}
