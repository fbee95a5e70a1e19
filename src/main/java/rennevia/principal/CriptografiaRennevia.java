/*
 * Hides text by Base64-encoding its bytes and prepending 11 random alphanumeric characters;
 * Descriptografar strips exactly that many characters and decodes the rest. Example: "ab" encodes
 * to "YWI=" and is stored as 11 random characters followed by "YWI=".
 */
package rennevia.principal;

import java.util.Base64;
import java.util.Random;

public class CriptografiaRennevia 
{	
	private final static String CARACTERES_ALEATORIOS = "01234AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz56789";
	
	private final static int TAMANHO_PREFIXO_ALEATORIO = 11;
	
	private static Base64.Encoder encoderBase64 = Base64.getEncoder();
	
	private static Base64.Decoder decoderBase64 = Base64.getDecoder();
	
	public static String Criptografar(String dado)
	{
		// Uses the platform default charset, and Descriptografar decodes with it too, so both ends
		// need the same default.
		String dadoCriptografado = 	AdicionarPrefixoAleatorio(encoderBase64.encodeToString(dado.getBytes()));
		
		return dadoCriptografado;
	}
	
	public static String Descriptografar(String dado)
	{
		// Input shorter than 11 characters, or invalid Base64 after the prefix, lands in the
		// catch, which prints the message and returns an empty string.
		try {
			dado = RemoverPrefixoAleatorio(dado);
			String dadoDescriptografado = new String(decoderBase64.decode(dado));
			
			return dadoDescriptografado;
		}catch (Exception e) {
			System.out.println(e.getMessage());
			return new String();
		}
		
	}
	
	private static String AdicionarPrefixoAleatorio(String dado)
	{
		String prefixo = GetPrefixoAleatorio();
		
		return prefixo + dado;
	}
	
	private static String RemoverPrefixoAleatorio(String dado)
	{
		return dado.substring(TAMANHO_PREFIXO_ALEATORIO);
	}
	
	private static String GetPrefixoAleatorio()
	{
		String prefixo = "";
		
		Random r = new Random();
		
		for (int i = 0; i < TAMANHO_PREFIXO_ALEATORIO; i++)
		{
			// nextInt(length - 1) yields indexes 0 to 60 over the 62 characters; any character
			// will do, because removal counts characters rather than matching them.
			int indice = (r.nextInt(CARACTERES_ALEATORIOS.length() - 1));
			prefixo += CARACTERES_ALEATORIOS.charAt(indice);
		}
		
		return prefixo;
	}
}
