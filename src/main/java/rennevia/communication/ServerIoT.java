/*
 * Exchanges data with a remote portal over HTTP or HTTPS. Most public methods build an
 * "Action=..." string, encrypt it with Criptografar and send it either as the query parameter p of
 * a GET or as the multipart form field p of a POST. GetDataServerIoT and PostDataServerIoT report
 * failures as text starting with "ERRO: " instead of throwing. Replies are decrypted only when
 * they contain neither "erro" nor "exception" in any case, so error text reaches callers as plain
 * text.
 */
package rennevia.communication;

import rennevia.principal.CriptografiaRennevia;

import rennevia.util.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

public class ServerIoT {

    /**
     * Returns false instead of throwing on a malformed address or any I/O failure, such as DNS,
     * TLS or a timeout.
     */
    public boolean ConnectedInternet() {

        HttpsURLConnection con = null;
        try {
            con = (HttpsURLConnection) new URL("https://www.ups-portal.example/Portal/portal.php?Action=connectionTest").openConnection();
            con.setRequestMethod("GET");
            con.connect();
            final int codRetorno = con.getResponseCode();
            // Only exactly 200 counts, so a redirect like 301 or another success code like 204
            // also gives false.
            if (codRetorno != 200) {
                return false;
            } else {
                return true;
            }
        } catch (MalformedURLException urlmal) {
            return false;
        } catch (IOException ioexcp) {
            return false;
        }
    }

    /**
     * Posts action as the single text field p of a multipart/form-data body and returns the
     * trimmed last line of the reply, or "" if the reply has no lines. Any exception, including an
     * error status that makes getInputStream throw, becomes "ERRO: " plus its message.
     */
    private String PostDataServerIoT(String url, String action) {
        boolean HTTPS = false;
        HttpsURLConnection conHttps = null;
        HttpURLConnection conHttp = null;
        String retorno = "";

        String charset = "UTF-8";
        // The same value goes into the Content-Type header and the body delimiters, so they match;
        // e.g. 1700000000000 ms gives "18bcfe56800".
        String boundary = Long.toHexString(System.currentTimeMillis());
        String CRLF = "\r\n"; // Line separator required by multipart/form-data.

        try {

            if (url.toLowerCase().contains("https")) {
                HTTPS = true;
                conHttps = (HttpsURLConnection) new URL(url).openConnection();
                conHttps.setRequestMethod("POST");
                conHttps.setDoOutput(true);
                conHttps.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            } else {
                conHttp = (HttpURLConnection) new URL(url).openConnection();
                conHttp.setRequestMethod("POST");
                conHttp.setDoOutput(true);
                conHttp.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }

            // The body has to be written and the writer closed before getInputStream below is
            // called, since that call reads the reply.
            try (
                    OutputStream output = (HTTPS) ? conHttps.getOutputStream() : conHttp.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true);) {
                // Layout is the opening boundary, two part headers, a blank line, the action text,
                // then the closing boundary ending in two dashes.
                writer.append("--" + boundary).append(CRLF);
                writer.append("Content-Disposition: form-data; name=\"p\"").append(CRLF);
                writer.append("Content-Type: text/plain; charset=" + charset).append(CRLF);
                writer.append(CRLF).append(action).append(CRLF).flush();
                writer.append("--" + boundary + "--").append(CRLF).flush();
            } catch (IOException ioError) {
                System.err.println("PostDataServerIoT() " + ioError.getMessage());
                ioError.printStackTrace();
                return "ERRO: " + ioError.getMessage();
            }

            @SuppressWarnings("resource")
            InputStreamReader readRetorno = new InputStreamReader((HTTPS) ? conHttps.getInputStream() : conHttp.getInputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(readRetorno);
            String inputLine = "";

            // Each line overwrites retorno, so a multi-line reply yields only its last line,
            // trimmed; debug mode prints every line.
            while ((inputLine = in.readLine()) != null) {
                retorno = inputLine.trim();
                if (App.DEBUG) {
                    System.out.println("[Response POST]: " + retorno.trim());
                }
            }

            in.close();
            in = null;

            return retorno;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[Falha Server] " + e.getMessage());
            return "ERRO: " + e.getMessage();
        }
    }

    /**
     * Sends a GET and returns the reply's final line after decryption, or error text from the
     * check below; any exception becomes "ERRO: " plus its message.
     */
    private String GetDataServerIoT(String url) {
        boolean HTTPS = false;
        HttpsURLConnection conHttps = null;
        HttpURLConnection conHttp = null;
        String retorno = "";

        try {
            if (url.toLowerCase().contains("https")) {
                HTTPS = true;
                conHttps = (HttpsURLConnection) new URL(url).openConnection();
                conHttps.setRequestMethod("GET");
                conHttps.setDoOutput(true);
            } else {
                conHttp = (HttpURLConnection) new URL(url).openConnection();
                conHttp.setRequestMethod("GET");
                conHttp.setDoOutput(true);
            }
            InputStreamReader readRetorno = new InputStreamReader((HTTPS) ? conHttps.getInputStream() : conHttp.getInputStream(), StandardCharsets.UTF_8);

            BufferedReader in = new BufferedReader(readRetorno);
            String inputLine;

            // Keeps only the last line of the response.
            while ((inputLine = in.readLine()) != null) {
                retorno = inputLine;
                if (App.DEBUG) {
                    System.out.println("[Response GET]: " + retorno);
                }
            }

            in.close();

            // The check ignores case, e.g. a reply line "Erro: ..." is returned as is, while any
            // other line is passed to Descriptografar.
            if (!(retorno.toLowerCase().contains("erro") || retorno.toLowerCase().contains("exception"))) {
                retorno = CriptografiaRennevia.Descriptografar(retorno);
            }

            return retorno;

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("[Falha Server] " + e.getMessage());
            return "ERRO: " + e.getMessage();
        }
    }

    /**
     * Copies the body of a GET byte by byte into the file at pathFileSaida, creating or
     * overwriting it; true after the copy, false on any exception.
     */
    public boolean DownloadFile(String urlConexao, String pathFileSaida) {

        boolean HTTPS = false;
        try {
            HttpsURLConnection conHttps = null;
            HttpURLConnection conHttp = null;
            if (urlConexao.toLowerCase().contains("https")) {
                HTTPS = true;
                conHttps = (HttpsURLConnection) new URL(urlConexao).openConnection();
                conHttps.setRequestMethod("GET");
                conHttps.setDoOutput(true);
            } else {
                conHttp = (HttpURLConnection) new URL(urlConexao).openConnection();
                conHttp.setRequestMethod("GET");
                conHttp.setDoOutput(true);
            }

            @SuppressWarnings(value = "resource")
            InputStream stream = (HTTPS) ? conHttps.getInputStream() : conHttp.getInputStream();
            // The file is opened only after the input stream is obtained, so an error status that
            // throws there leaves an existing file untouched.
            FileOutputStream fileSaida = new FileOutputStream(pathFileSaida);

            int i;
            BufferedInputStream in = new BufferedInputStream(stream);
            BufferedOutputStream out = new BufferedOutputStream(fileSaida);
            // read gives -1 only at end of stream; every other value is one byte, 0 to 255.
            while ((i = in.read()) != -1) {
                out.write(i);
            }

            out.flush();
            out.close();
            in.close();

            return true;
        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("[Falha Server] " + e.getMessage());
            return false;
        }

    }

    /**
     * Joins "portal.php" straight onto urlRenneviaIoT with no "/PortalRennevia/" segment, so the
     * base passed in must already end at the right path and slash.
     */
    public String getListaEventosCriticos(String urlRenneviaIoT) {

        String action = "Action=getCriticalUpsEventsList";
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String url = urlRenneviaIoT + "portal.php?p=" + actionCripto;
        final String strListaEventos = this.GetDataServerIoT(url);

        return strListaEventos;
    }

    /**
     * Appends dados after "&json=", encrypts the whole action and posts it to
     * "/PortalRennevia/portal.php" under the base URL.
     */
    public String PostSupervisao(String urlRenneviaIoT, String dados) {

        String action = "Action=upsRenneviaSupervision&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        // Error text from PostDataServerIoT starts with "ERRO: ", which this case-insensitive test
        // catches, so it is returned without decryption.
        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }

    }

    /**
     * The Post methods below follow PostSupervisao step for step and differ only in the Action
     * name placed before "&json=".
     */
    public String PostTrap(String urlRenneviaIoT, String dados) {

        String action = "Action=upsAlarmTrap&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }

    }

    public String PostTrapAPC(String urlRenneviaIoT, String dados) {

        String action = "Action=upsAlarmTrapAPC&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }

    }

    public String PostFaltas(String urlRenneviaIoT, String dados) {

        String action = "Action=upsRenneviaFaults&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }

    }

    public String PostEventos(String urlRenneviaIoT, String dados) {

        String action = "Action=upsRenneviaEvents&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }
    }

    public String PostAlarmes(String urlRenneviaIoT, String dados) {

        String action = "Action=upsAlarm&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }
    }

    /**
     * The action here is activateIoTSoftwareLicense; the reply is decrypted or error text, as in
     * the other Post methods.
     */
    public String PostAtivaoApp(String urlRenneviaIoT, String dados) {

        String action = "Action=activateIoTSoftwareLicense&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }
    }

    /**
     * Returns what GetDataServerIoT gives, so the caller gets either decrypted configuration text
     * or error text.
     */
    public String GetParametrosApp(String urlRenneviaIoT) {

        String action = "Action=getIoTRouterConfig";

        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String url = urlRenneviaIoT + "/PortalRennevia/portal.php?p=" + actionCripto;

        String resposta = this.GetDataServerIoT(url);

        return resposta;

    }

    /**
     * Callers get either the reply or "[]": error text or anything else that is not a JSON array
     * is replaced.
     */
    public String GetListaDeFabricantes(String urlRenneviaIoT) {

        String action = "Action=getIoTUPSManufacturerList";

        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String url = urlRenneviaIoT + "/PortalRennevia/portal.php?p=" + actionCripto;

        String resposta = this.GetDataServerIoT(url);

        // Parsing only validates that the response is a JSON array.
        JSONArray lista = null;
        try {
            // A parse failure throws and falls through to the "[]" return below.
            lista = new JSONArray(resposta);
            return resposta;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "[]";
    }

    /**
     * Sends the upsScopeSample action with dados as its json value; the reply is handled as in the
     * other Post methods.
     */
    public String PostScope(String urlRenneviaIoT, String dados) {

        String action = "Action=upsScopeSample&json=" + dados;
        String actionCripto = CriptografiaRennevia.Criptografar(action);

        String resposta = PostDataServerIoT(urlRenneviaIoT + "/PortalRennevia/portal.php", actionCripto);

        if (resposta.toLowerCase().contains("erro") || resposta.toLowerCase().contains("exception")) {
            return resposta;
        } else {
            return CriptografiaRennevia.Descriptografar(resposta);
        }
    }

}
