/*
 * Builds and sends one SMTP e-mail with jakarta.mail from values set on the instance. Callers fill
 * in recipients, subject, text, attachments and server options through the setters, or take a
 * preloaded instance from CarregarConfiguracoesEmail, and then call EnviarEmail. EnviarEmail first
 * runs Propriedades, which builds the Properties, the Session and a new MimeMessage. It then runs
 * Configuracoes, which copies the set fields into that message before the transport connects and
 * sends. Failures are logged and reported as a false return rather than thrown.
 */
package rennevia.central;

import rennevia.dao.EmailDAO;
import rennevia.dao.EmailSMTPDAO;
import rennevia.dominio.Email;
import rennevia.dominio.EmailSMTP;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;
import rennevia.util.Funcoes;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.Address;
import jakarta.mail.Authenticator;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Gerenciador de envio de email
 */
public class CentralEmail
{

    //Constantes
    public static final int EMAIL_TEXTO = 0;
    /**
     * Format code for HTML bodies; the constructor tests for the literal 1, so EMAIL_TEXTO (0) and
     * any other number give plain text.
     */
    public static final int EMAIL_HTML = 1;
    //Variáveis
    //<editor-fold defaultstate="collapsed" desc="Atributos">
    //Variáveis de destinatário
    private String EmailOrigem = null;
    /**
     * Single TO address, added alongside those in VariosDestinatarios; null means it is skipped.
     */
    private String Destinatario = null;
    /**
     * Starts as an empty list in the constructor, and the setter stores the caller's list
     * reference; it must not be set to null, since VariosDestinatarios() calls size() on it.
     */
    private ArrayList<String> VariosDestinatarios = null;
    //Variáveis de destinatário (com cópia oculta)
    private String DestinatarioOculto = null;
    /**
     * BCC addresses, handled like VariosDestinatarios but added with RecipientType.BCC.
     */
    private ArrayList<String> VariosDestinatariosOcultos = null;
    //Variável do conteúdo do email 
    private String Assunto = null;
    private String Mensagem = null;
    /**
     * Full MIME content type with a UTF-8 charset, fixed by the constructor and passed to every
     * setContent call.
     */
    private String FormatoMensagem = null;
    //Variáveis do servidor
    private String ServidorSMTP = null;
    /**
     * The default 25 is overwritten by the constructor's porta argument.
     */
    private int PortaSMTP = 25;
    private String Usuario = "";
    private String Senha = "";
    private boolean AtivarSSL = false; //Conexão segura
    private boolean AtivarTLS = false; //Transmitir criptografado
    /**
     * Only chooses whether the Session gets an Authenticator; mail.smtp.auth is put as true either
     * way, and EnviarEmail passes Usuario and Senha to connect in both cases.
     */
    private boolean AutenticarUsuario = false; //Necessário autenticar o usuário no SMTP
    private boolean AtivarDebug = false; //Debug da sessão de envio
    //Variáveis auxiliares
    private ArrayList<String> CaminhosAnexos = null;
    /**
     * properties, session and message are rebuilt on every EnviarEmail call by Propriedades.
     */
    private Properties properties;
    private Session session;
    private MimeMessage message;
    /**
     * Milliseconds, used for the connection, read and write timeouts, so each is 30 seconds.
     */
    private String MAIL_SOCKET_TIMEOUT = "30000";
    //</editor-fold>

    public CentralEmail(String hostSmtp, int porta, int formatoMessagem)
    {
        // Empty lists let the size checks in Configuracoes pass when no setter was called.
        VariosDestinatarios = new ArrayList<>();
        CaminhosAnexos = new ArrayList<>();
        VariosDestinatariosOcultos = new ArrayList<>();
        ServidorSMTP = hostSmtp;
        PortaSMTP = porta;
        // For example, passing EMAIL_HTML (1) gives "text/html;charset=UTF-8", while EMAIL_TEXTO
        // (0) or 7 gives "text/plain;charset=UTF-8".
        if (formatoMessagem == 1)
        {
            FormatoMensagem = "text/html;charset=UTF-8";
        } else
        {
            FormatoMensagem = "text/plain;charset=UTF-8";
        }
    }

    /**
     * Builds the SMTP properties from the current fields, then a Session and an empty MimeMessage
     * bound to it; it must run before any method that writes into message.
     */
    private void Propriedades() throws Exception
    {
        properties = new Properties();
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", AtivarTLS);
        properties.put("mail.smtp.host", ServidorSMTP);
        properties.put("mail.smtp.port", PortaSMTP);
        //Opções SSL 
        if (AtivarSSL)
        {
            // With SSL on, the SSL socket factory wraps the connection from the start on the same
            // port, and fallback false stops a retry over a plain socket.
            properties.put("mail.smtp.user", Usuario);
            properties.put("mail.smtp.EnableSSL.enable", "true");
            properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.put("mail.smtp.socketFactory.fallback", "false");
            properties.put("mail.smtp.socketFactory.port", PortaSMTP);
        }
        properties.put("mail.smtp.connectiontimeout", MAIL_SOCKET_TIMEOUT);
        properties.put("mail.smtp.timeout", MAIL_SOCKET_TIMEOUT);
        properties.put("mail.smtp.writetimeout", MAIL_SOCKET_TIMEOUT);
        if (AutenticarUsuario)
        {
            session = Session.getInstance(properties, new Authenticator()
            {
                @Override
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(Usuario, Senha);
                }
            });
        } else
        {
            // getDefaultInstance returns the JVM-wide default session, which keeps the properties
            // of the first call that created it.
            session = Session.getDefaultInstance(properties);
        }
        session.setDebug(AtivarDebug);
        // A fresh message on each call, so recipients and content from an earlier EnviarEmail on
        // this instance are not carried into it.
        message = new MimeMessage(session);
    }

    private void EmailOrigem() throws MessagingException
    {
        if (EmailOrigem != null)
        {
            message.setFrom(new InternetAddress(EmailOrigem));
        }
    }

    private void Assunto() throws MessagingException
    {
        if (Assunto != null)
        {
            message.setSubject(Assunto);
        }
    }

    private void Destinatario() throws AddressException, MessagingException
    {
        if (Destinatario != null)
        {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(Destinatario));
        }
    }

    private void VariosDestinatarios() throws AddressException, MessagingException
    {
        if (VariosDestinatarios.size() > 0)
        {
            message.addRecipients(Message.RecipientType.TO, CriaVetorEmail(VariosDestinatarios));
        }
    }

    private void DestinatarioOculto() throws AddressException, MessagingException
    {
        if (DestinatarioOculto != null)
        {
            message.addRecipient(Message.RecipientType.BCC, new InternetAddress(DestinatarioOculto));
        }
    }

    private void DestinatariosOcultos() throws AddressException, MessagingException
    {
        if (VariosDestinatariosOcultos.size() > 0)
        {
            message.addRecipients(Message.RecipientType.BCC, CriaVetorEmail(VariosDestinatariosOcultos));
        }
    }

    private void Mensagem() throws MessagingException
    {
        // Sets the body as single-part content; Anexos runs after this and replaces it when
        // attachments exist.
        message.setContent(Mensagem, FormatoMensagem);
    }

    /**
     * Rebuilds the content as a multipart: the first part holds the body text and each path adds
     * one file part, in list order.
     */
    private void Anexos() throws MessagingException
    {
        if (CaminhosAnexos.size() > 0)
        {
            BodyPart messageBodyPart = new MimeBodyPart();
            messageBodyPart.setContent(Mensagem, FormatoMensagem);
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);
            for (String pathAnexo : CaminhosAnexos)
            {
                messageBodyPart = new MimeBodyPart();
                DataSource source = new FileDataSource(pathAnexo);
                messageBodyPart.setDataHandler(new DataHandler(source));
                // FileDataSource.getName gives the file name without its directory, so recipients
                // see only the name.
                messageBodyPart.setFileName(source.getName());
                multipart.addBodyPart(messageBodyPart);
            }
            message.setContent(multipart, FormatoMensagem);
        }
    }

    /**
     * Converts the address strings into an array of the same size; if any entry fails to parse,
     * the whole result becomes null and the failure is logged, so no partial array is returned.
     */
    private Address[] CriaVetorEmail(ArrayList<String> lista)
    {
        Address[] vetorEndereco = new Address[lista.size()];
        int i = 0;
        try
        {
            for (String email : lista)
            {
                vetorEndereco[i] = new InternetAddress(email);
                i++;
            }
        } catch (AddressException e)
        {
            vetorEndereco = null;
            Debug.getInstance().GravarLog("Falha ao criar lista de e-mails.", Funcoes.tratarExcessao(e));
        }

        return vetorEndereco;
    }

    /**
     * Order matters: Mensagem sets the plain body first, and Anexos must come after it so that it
     * can replace that body with the multipart.
     */
    private void Configuracoes() throws MessagingException
    {
        EmailOrigem();
        Assunto();
        Destinatario();
        VariosDestinatarios();
        DestinatarioOculto();
        DestinatariosOcultos();
        Mensagem();
        Anexos();
    }

    /**
     * Realiza o carregamento de email e SMTP cadastrados no BD.
     */
    public static CentralEmail CarregarConfiguracoesEmail()
    {
        // Builds a ready-to-send instance from the stored SMTP record, always in plain-text format
        // with authentication and STARTTLS on and SSL taken from the record. Every stored Email
        // row becomes a TO recipient.
        EmailDAO eDao = new EmailDAO();
        EmailSMTPDAO smtpDao = new EmailSMTPDAO();
        EmailSMTP smtp = smtpDao.Consultar(EmailSMTP.class);
        CentralEmail email = new CentralEmail(smtp.getServidor(), smtp.getPorta(), CentralEmail.EMAIL_TEXTO);
        email.setEmailOrigem(smtp.getRemetente());
        email.setAutenticarUsuario(true);
        email.setUsuario(smtp.getLogon());
        // The stored password is passed through Funcoes.Descriptografar before use.
        email.setSenha(Funcoes.Descriptografar(smtp.getSenha()));
        email.setAtivarSSL(smtp.isHabilitarSsl());
        email.setAtivarTLS(true);
        List<Email> lista = eDao.ConsultarTodos(Email.class);
        ArrayList<String> enderecos = new ArrayList<>();
        for (Email dest : lista)
        {
            enderecos.add(dest.getEndereco());
        }
        email.setVariosDestinatarios(enderecos);
        return email;
    }

    public boolean EnviarEmail()
    {
        Transport tr;
        try
        {
            //Efetua as configurações básicas. Pode haver exceção.
            this.Propriedades();
            // Must follow Propriedades, because it writes into the message that Propriedades
            // creates.
            this.Configuracoes();
            try
            {
                tr = session.getTransport("smtp");
                // Connects with explicit host, port and credentials, so these fields override the
                // matching session properties.
                tr.connect(ServidorSMTP, PortaSMTP, Usuario, Senha);
                // Updates the message headers from the content and recipients set above before
                // sending.
                message.saveChanges();
                // getAllRecipients collects the TO and BCC addresses added in Configuracoes, so
                // every one of them is sent the message.
                tr.sendMessage(message, message.getAllRecipients());
                tr.close();
                // true is returned only after sendMessage and close both complete without an
                // exception.
                return true;
            } catch (MessagingException e)
            {
                LogApp.Gravar("Falha ao enviar de E-mail");
                Debug.getInstance().GravarLog("Falha 1 ao enviar e-mail.", Funcoes.tratarExcessao(e));
                return false;
            }
        } catch (MessagingException mex)
        {
            Debug.getInstance().GravarLog("Falha 2 ao enviar e-mail.", Funcoes.tratarExcessao(mex));
            LogApp.Gravar("Falha ao enviar de E-mail");
            return false;
        } catch (Exception ex)
        {
            Debug.getInstance().GravarLog("Falha 3 ao enviar e-mail.", Funcoes.tratarExcessao(ex));
            LogApp.Gravar("Falha ao enviar de E-mail");
            return false;
        }
    }

    public void setEmailOrigem(String EmailOrigem)
    {
        this.EmailOrigem = EmailOrigem;
    }

    public void setDestinatario(String Destinatario)
    {
        this.Destinatario = Destinatario;
    }

    public void setVariosDestinatarios(ArrayList<String> VariosDestinatarios)
    {
        this.VariosDestinatarios = VariosDestinatarios;
    }

    public void setDestinatarioOculto(String DestinatarioOculto)
    {
        this.DestinatarioOculto = DestinatarioOculto;
    }

    public void setVariosDestinatariosOcultos(ArrayList<String> VariosDestinatariosOcultos)
    {
        this.VariosDestinatariosOcultos = VariosDestinatariosOcultos;
    }

    public void setAssunto(String Assunto)
    {
        this.Assunto = Assunto;
    }

    /**
     * Sets the body text used both for the single-part content and as the first part when there
     * are attachments.
     */
    public void setMessagem(String Messagem)
    {
        this.Mensagem = Messagem;
    }

    public void setServidorSMTP(String ServidorSMTP)
    {
        this.ServidorSMTP = ServidorSMTP;
    }

    public String getServidorSMTP()
    {
        return this.ServidorSMTP;
    }

    public void setPortaSMTP(int PortaSMTP)
    {
        this.PortaSMTP = PortaSMTP;
    }

    public int getPortaSMTP()
    {
        return this.PortaSMTP;
    }

    public void setUsuario(String Usuario)
    {
        this.Usuario = Usuario;
    }

    public void setSenha(String Senha)
    {
        this.Senha = Senha;
    }

    public void setAtivarSSL(boolean AtivarSSL)
    {
        this.AtivarSSL = AtivarSSL;
    }

    public void setAtivarTLS(boolean AtivarTLS)
    {
        this.AtivarTLS = AtivarTLS;
    }

    /**
     * Replaces the whole attachment list with the caller's list; it must not be null because
     * Anexos calls size() on it.
     */
    public void setCaminhosAnexos(ArrayList<String> CaminhosAnexos)
    {
        this.CaminhosAnexos = CaminhosAnexos;
    }

    /**
     * true makes Propriedades give the Session an Authenticator that returns Usuario and Senha.
     */
    public void setAutenticarUsuario(boolean AutenticarUsuario)
    {
        this.AutenticarUsuario = AutenticarUsuario;
    }

    public void setAtivarDebug(boolean AtivarDebug)
    {
        this.AtivarDebug = AtivarDebug;
    }

}
