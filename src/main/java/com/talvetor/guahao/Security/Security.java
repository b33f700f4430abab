package com.talvetor.guahao.Security;

import android.util.Base64;

import com.talvetor.guahao.application.GuahaoApplication;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Request signing, password hashing and password encryption. init sets the signing key; after
 * initDebug (or before any init) sign returns null, so no sign header is sent.
 */
public class Security {

	/** RSA public key of the server, X.509 DER in Base64. */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDD/IwOLSXW6WrZMqj1qVGDHtWE5Wsv0rVONYP+P8c9mNdegOAajLIMmL0MZMtAt4/ekfk1o9LpdGnWSz6l5/iz46k34u/uYBKrEiipKGggEu1SBJ5on5fm5GQbD8vIYMjrDNMrzwbcoBERGZgDeDIfeX0gkkPG9NFxE0V2ffxYawIDAQAB";

	private static final Security INSTANCE = new Security();

	private static String sKey;

	private Security() {
	}

	public static Security getInstance() {
		return INSTANCE;
	}

	public static void init(GuahaoApplication app, String key) {
		sKey = key;
	}

	public static void initDebug(GuahaoApplication app) {
		sKey = null;
	}

	/**
	 * Lowercase hex MD5 of authentication ("" when null) + body + key, or null in debug mode.
	 */
	public String sign(String authentication, String body) {
		if (sKey == null) {
			return null;
		}
		return encryptMD5((authentication == null ? "" : authentication) + body + sKey);
	}

	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String encryptMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RSA/ECB/PKCS1Padding with the server's public key; the result is Base64 without wraps. */
	public static String rsaEncrypt(String text) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
