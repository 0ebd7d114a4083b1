package com.pridanor.mt.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for digest
 */
public class DigestUtils {
	
	// Digest Algorithm
	
	/**
	 * MD2
	 */
	public static final String ALGORITHM_MD2 = "MD2";
	
	/**
	 * MD5
	 */
	public static final String ALGORITHM_MD5 = "MD5";
	
	/**
	 * SHA
	 */
	public static final String ALGORITHM_SHA = "SHA";
	
	/**
	 * SHA1
	 */
	public static final String ALGORITHM_SHA1 = "SHA-1";
	
	/**
	 * SHA256
	 */
	public static final String ALGORITHM_SHA_256 = "SHA-256";
	
	/**
	 * SHA384
	 */
	public static final String ALGORITHM_SHA_384 = "SHA-384";
	
	/**
	 * SHA512
	 */
	public static final String ALGORITHM_SHA_512 = "SHA-512";
	
	/**
	 * The class holds only static helpers, and the private constructor keeps it from being
	 * instantiated.
	 */
	private DigestUtils(){}

	/**
	 * Use specified digest algorithm to get the digest value (bytes) of the source
	 * 
	 * @param algorithm java.security.MessageDigest
	 * 
	 * @throws NoSuchAlgorithmException
	 * 
	 * @see {@link #ALGORITHM_MD2}
	 * @see {@link #ALGORITHM_MD5}
	 * @see {@link #ALGORITHM_SHA}
	 * @see {@link #ALGORITHM_SHA1}
	 * @see {@link #ALGORITHM_SHA_256}
	 * @see {@link #ALGORITHM_SHA_384}
	 * @see {@link #ALGORITHM_SHA_512}
	 */
	public static byte[] digestBytes(byte[] source, String algorithm) throws NoSuchAlgorithmException{
		// getInstance returns a new MessageDigest on each call, so no digest state is shared
		// between concurrent callers. An unknown algorithm name throws NoSuchAlgorithmException
		// here.
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(source);
		return md.digest();
	}

	/**
	 * Use specified digest algorithm to get the digest value (bytes) of the source string
	 * 
	 * @param algorithm java.security.MessageDigest
	 * 
	 * @throws NoSuchAlgorithmException
	 * 
	 * @see {@link #ALGORITHM_MD2}
	 * @see {@link #ALGORITHM_MD5}
	 * @see {@link #ALGORITHM_SHA}
	 * @see {@link #ALGORITHM_SHA1}
	 * @see {@link #ALGORITHM_SHA_256}
	 * @see {@link #ALGORITHM_SHA_384}
	 * @see {@link #ALGORITHM_SHA_512}
	 */
	public static byte[] digestBytes(String source, String algorithm) throws NoSuchAlgorithmException{
		// getBytes() uses the platform default charset, so the digest of non-ASCII text can differ
		// between JVMs with different default encodings. A null source throws
		// NullPointerException.
		return digestBytes(source.getBytes(), algorithm);
	}
	
	/**
	 * Use specified digest algorithm to get the HEX value of the source binary stream
	 * 
	 * @param algorithm java.security.MessageDigest
	 * 
	 * @throws NoSuchAlgorithmException
	 * 
	 * @see {@link #ALGORITHM_MD2}
	 * @see {@link #ALGORITHM_MD5}
	 * @see {@link #ALGORITHM_SHA}
	 * @see {@link #ALGORITHM_SHA1}
	 * @see {@link #ALGORITHM_SHA_256}
	 * @see {@link #ALGORITHM_SHA_384}
	 * @see {@link #ALGORITHM_SHA_512}
	 */
	public static String digestString(byte[] source, String algorithm) throws NoSuchAlgorithmException{
		// A digest is never empty, so the hex result always has two characters per digest byte,
		// e.g. 32 for MD5 and 64 for SHA-256.
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(source);
		byte[] md5Bytes = md.digest();
		return bytesToHex(md5Bytes);
	}
	
	/**
	 * Use specified digest algorithm to get the HEX value of the source string
	 * 
	 * @param algorithm java.security.MessageDigest
	 * 
	 * @throws NoSuchAlgorithmException
	 * 
	 * @see {@link #ALGORITHM_MD2}
	 * @see {@link #ALGORITHM_MD5}
	 * @see {@link #ALGORITHM_SHA}
	 * @see {@link #ALGORITHM_SHA1}
	 * @see {@link #ALGORITHM_SHA_256}
	 * @see {@link #ALGORITHM_SHA_384}
	 * @see {@link #ALGORITHM_SHA_512}
	 */
	public static String digestString(String source, String algorithm) throws NoSuchAlgorithmException{
		// Same default-charset encoding as the byte overload of digestBytes, so the same text can
		// give different hex on JVMs with different default encodings.
		return digestString(source.getBytes(), algorithm);
	}
	
	/**
	 * Get the MD2 HEX value of the source binary stream
	 */
	public static String md2Hex(byte[] source){
		// NoSuchAlgorithmException is dropped and "" is returned instead. Since a real hex digest
		// is never empty, "" marks an unavailable algorithm. Every *Hex helper below behaves the
		// same way.
		String r = "";
		try{
			r = digestString(source, ALGORITHM_MD2);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}
	
	/**
	 * Get the MD2 HEX value of the source string
	 */
	public static String md2Hex(String source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_MD2);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}

	/**
	 * Get the MD2 value of the source binary stream
	 */
	public static byte[] md2(byte[] source){
		// The byte helpers report an unavailable algorithm as a zero-length array, never null, so
		// callers can check length instead of catching an exception.
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_MD2);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	/**
	 * Get the MD2 value of the source string
	 */
	public static byte[] md2(String source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_MD2);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	/**
	 * Get the MD5 HEX value of the source binary stream
	 */
	public static String md5Hex(byte[] source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_MD5);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}
	/**
	 * Get the MD5 HEX value of the source string
	 */
	public static String md5Hex(String source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_MD5);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}

	/**
	 * Get the MD5 value of the source binary stream
	 */
	public static byte[] md5(byte[] source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_MD5);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	/**
	 * Get the MD5 value of the source string
	 */
	public static byte[] md5(String source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_MD5);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	/**
	 * "SHA" is the standard JCA alias for SHA-1, so shaHex and sha1Hex return the same value for
	 * the same input.
	 */
	public static String shaHex(byte[] source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}
	
	public static String shaHex(String source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}

	public static byte[] sha(byte[] source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static byte[] sha(String source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static String sha1Hex(byte[] source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA1);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}
	
	public static String sha1Hex(String source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA1);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}

	public static byte[] sha1(byte[] source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA1);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static byte[] sha1(String source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA1);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static String sha256Hex(byte[] source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA_256);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}
	
	public static String sha256Hex(String source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA_256);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}

	public static byte[] sha256(byte[] source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA_256);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static byte[] sha256(String source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA_256);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static String sha384Hex(byte[] source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA_384);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}
	
	public static String sha384Hex(String source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA_384);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}

	public static byte[] sha384(byte[] source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA_384);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static byte[] sha384(String source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA_384);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static String sha512Hex(byte[] source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA_512);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}
	
	public static String sha512Hex(String source){
		String r = "";
		try{
			r = digestString(source, ALGORITHM_SHA_512);
		}catch(NoSuchAlgorithmException nae){
		}
		return r;
	}

	public static byte[] sha512(byte[] source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA_512);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	public static byte[] sha512(String source){
		byte[] r;
		try{
			r = digestBytes(source, ALGORITHM_SHA_512);
		}catch(NoSuchAlgorithmException nae){
			r = new byte[0];
		}
		return r;
	}
	
	/**
	 * Returns null, not "", for null or empty input. The digest helpers never reach that case
	 * because a digest always has bytes.
	 */
	public static String bytesToHex(byte[] src) {
		String r = null;
		if(src != null && src.length > 0){
			StringBuilder sb = new StringBuilder("");
			for (int i = 0; i < src.length; i++) {
				// The mask turns the signed byte into 0..255. Without it, byte 0xF0 (-16) would
				// print as "fffffff0".
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v).toLowerCase();
				// toHexString drops the leading zero, e.g. 0x0a gives "a". Padding keeps two
				// characters per byte and so a fixed output length.
				if (hv.length() < 2) {
					sb.append('0');
				}
				sb.append(hv);
			}
			r = sb.toString();
		}
		return r;
	}
}
