/*
 * Converts text to and from an AES-encrypted, MIME Base64 string, using a key and IV both derived
 * from one fixed password. The public Encrypt and Decrypt each repeat the same PBKDF2 derivation
 * and split its 32-byte output into a 16-byte AES key and a 16-byte IV. Each then hands the key
 * and IV to a private byte-level overload that runs AES/CBC/PKCS5Padding. Text travels as UTF-16LE
 * bytes in both directions, so a string survives a round trip only while both sides keep these
 * parameters identical.
 */
package rennevia.principal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class CriptoAtivacao 
{	
	/**
	 * Both directions use this value, and changing it changes the derived key and IV, so earlier
	 * output can no longer be decrypted.
	 */
	private static String password = "PASSWORD_PLACEHOLDER";
		public static String Encrypt(String data) throws Exception 
		{		
			// Obter dados em bytes			
			byte[] clearBytes =data.getBytes(StandardCharsets.UTF_16LE);
			
			// Definir propriedades do algoritmo
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// The salt, the 100 iterations and the 256-bit length must match Decrypt exactly; 256
			// bits yields the 32 bytes that are split into key and IV below.
			KeySpec spec = new PBEKeySpec(password.toCharArray(), 
					new byte[] {
							0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, 
						100, 256);
			
			// Recuperar a chave pelo algoritmo definido
			SecretKey secretKey = factory.generateSecret(spec);
			byte[] keyAndIv = secretKey.getEncoded();
			
			// Quebrar a chave em duas partes uma para Key e outra para InitializationVector
			byte[] keyBytes = new byte[16];
	        byte[] ivBytes = new byte[16];
	        // Bytes 0-15 become an AES-128 key and bytes 16-31 the IV, so every call with this
	        // password uses the same IV and equal plaintexts give equal ciphertexts.
	        System.arraycopy(keyAndIv, 0, keyBytes, 0, 16);
	        System.arraycopy(keyAndIv, 16, ivBytes, 0, 16);
	        
	        // Criptografar utilizando AES
	        byte[] encryptedData = Encrypt(clearBytes, keyBytes, ivBytes);
	        
	        // Codificar com Base64
	        Base64.Encoder myEncoder = Base64.getMimeEncoder(); 
	        // The MIME encoder breaks output into lines of at most 76 characters, and the MIME
	        // decoder in Decrypt skips those line breaks. Example: "abc" is 6 UTF-16LE bytes,
	        // padded to one 16-byte block and encoded as 24 characters.
	        String dados = myEncoder.encodeToString(encryptedData);
	        System.out.println(dados);
			
			return dados;
		}

		/**
		 * Returns the raw ciphertext, or null when the cipher cannot be created, initialised or
		 * run.
		 */
		private static byte[] Encrypt(byte[] clearData, byte[] key, byte[] iV) 
		{
			try 
			{
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
				aesKey = new SecretKeySpec(key, "AES");
				cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iV));
				byte[] encrypted = cipher.doFinal(clearData);
				return encrypted;
			
			}
			catch (Exception ex) 
			{
				return null;
			}
		}

		/**
		 * Reverses Encrypt: it decodes the MIME Base64 input, derives the same key and IV,
		 * decrypts with AES and reads the result as UTF-16LE. A wrong key or damaged input
		 * typically fails the padding check with BadPaddingException, and IOException covers
		 * looking up the charset by name.
		 */
		public static String Decrypt(String data) 
				throws DigestException, IOException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException 
		{
			// Decodificar BASE64 conteudo recebido
			Base64.Decoder myDecoder=Base64.getMimeDecoder();
			byte[] cipherBytes= myDecoder.decode(data);
			
			// Definir propriedades do algoritmo
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			KeySpec spec = new PBEKeySpec(password.toCharArray(), 
					new byte[] { 
							0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}, 100, 256);
			
			
			SecretKey secretKey = factory.generateSecret(spec);
			byte[] keyAndIv = secretKey.getEncoded();

			// Quebrar a chave em duas partes uma para Key e outra para
			// InitializationVector
			byte[] keyBytes = new byte[16];
			byte[] ivBytes = new byte[16];
			System.arraycopy(keyAndIv, 0, keyBytes, 0, 16);
			System.arraycopy(keyAndIv, 16, ivBytes, 0, 16);
			
			// Descriptografar utilizando AES
			byte[] decryptedData = Decrypt(cipherBytes, keyBytes, ivBytes);
			
			// Criar a String com o padrao de Unicode
			String value =new String(decryptedData,"UTF-16LE");
			return value;
		}

		/**
		 * Unlike the encrypting overload, this lets every cipher exception propagate to the
		 * caller.
		 */
		private static byte[] Decrypt(byte[] cipherData, byte[] key, byte[] iV) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException 
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
			aesKey = new SecretKeySpec(key, "AES");
			cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iV));
			byte[] decryptedData = cipher.doFinal(cipherData);
			return decryptedData;
		}
}
