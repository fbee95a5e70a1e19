/*
 * Reads and writes values on one SNMP agent through SNMP4J. It speaks v1 or v2c with communities,
 * or v3 with a USM user, depending on which constructor built the instance. Every read goes
 * through Get (single or batched GET) or Walk (a GETNEXT loop), and every write goes through Set;
 * each of these opens a fresh UDP session with Start, picks a PDU and target by version, sends,
 * and closes in finally. Most results come back as maps from OID text to value text, kept in
 * insertion order. The per-line readers first GET a line count, then build a batch of indexed OIDs
 * in the shared listaOIDs field and GET them. The fields pdu, listaOIDs and pacoteOidValor are
 * rewritten by each request.
 */
package rennevia.singleton;

import rennevia.communication.SNMPVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Holds the agent's address, port, version, communities or v3 credentials, timeout and retry
 * count, and builds a new SNMP4J session for each request, so no session stays open between calls.
 */
public class SNMP
{

    private final boolean DEBUG = false;
    /**
     * Session created by Start and closed by Close around each request; it is null before the
     * first request, so GetTargetSNMPv3, which calls snmp.getUSM(), only works after Start.
     */
    private Snmp snmp;
    /**
     * Host part of the target address, read again each time a target is built.
     */
    private String address;
    /**
     * Community used for GET and GETNEXT on v1/v2c; SET uses communityWriting instead.
     */
    private String communityReading;
    private String communityWriting;
    /**
     * PDU of the request in progress, rebuilt by Get, Walk and Set; Walk also mutates it between
     * steps.
     */
    private PDU pdu;
    /**
     * Scratch list that most readers replace and refill before turning it into the array for Get,
     * so after a call it holds only the last batch built.
     */
    private List<OID> listaOIDs;

    /**
     * Used as the number of batches in GetEventos and GetFaltas, not as a retry count: 4 batches
     * of 4 table indexes cover indexes 1 to 16.
     */
    private final int totalTentativasConexao = 4;
    /**
     * Result map of the last Get or Walk; each call assigns a new LinkedHashMap instead of
     * clearing this one, so maps already handed to callers are not changed by later requests.
     */
    private Map<String, String> pacoteOidValor = null;
    /**
     * Agent UDP port, turned into text by GetPortaSNMP each time a target is built.
     */
    private int porta;
    //SNMPv3
    private String DescUSMUser;
    private String AuthPassword;
    /**
     * Matched as MD5 or SHA in GetTargetSNMPv3; any other text leaves the authentication protocol
     * null.
     */
    private String AuthAlgorithm;
    private String PrivPassword;
    /**
     * Matched as AES (mapped to the 128-bit variant), AES192, AES256 or DES; any other text leaves
     * the privacy protocol null.
     */
    private String PrivAlgorithm;
    /**
     * Selects the USM branch in GetTargetSNMPv3; only the three v3 constructors set it, to
     * NO_AUTH_NO_PRIV, AUTH_NO_PRIV or AUTH_PRIV, and the community constructor leaves it null.
     */
    private String SecurityLevelSNMPv3;

    /**
     * Milliseconds, as SNMP4J target timeouts are; RestoreDefaultTimeOut puts this value back.
     */
    private final int DEFAULT_TIME_OUT = 3000;
    private int timeOut = DEFAULT_TIME_OUT;
    /**
     * Retry count passed to each target; with a 3000 ms timeout and 2 retries, a silent agent
     * holds a request for about 9 s (three sends of 3 s) before the response comes back null.
     */
    private int retry = 2;
    /**
     * Chooses the PDU and target type: SNMP_v1 and SNMP_v2 use a plain PDU with a community
     * target, while any other value, null included, takes the ScopedPDU and GetTargetSNMPv3 path.
     */
    private SNMPVersion versao;

    /**
     * Community constructor: reads use comunidadeLeitura and writes use comunidadeEscrita; no v3
     * field is set, and requests take the community path only when versaoSnmp is SNMP_v1 or
     * SNMP_v2.
     */
    public SNMP(String ipAgente, int porta, String comunidadeLeitura, String comunidadeEscrita, SNMPVersion versaoSnmp, int timeout, int retry) {
        this.porta = porta;
        this.address = ipAgente;
        this.communityReading = comunidadeLeitura;
        this.communityWriting = comunidadeEscrita;
        this.versao = versaoSnmp;
        this.timeOut = timeout;
        this.retry = retry;
    }

    /**
     * v3 without authentication or privacy; the timeout argument overwrites the default assigned
     * just before it.
     */
    public SNMP(String ipAgente, int porta, int timeout, int retry) {
        this.versao = SNMPVersion.SNMP_v3; //Necessário enviar tipo de versão SNMPv3 para montar o target de forma correta
        this.porta = porta;
        this.address = ipAgente;
        this.timeOut = DEFAULT_TIME_OUT;
        this.SecurityLevelSNMPv3 = "NO_AUTH_NO_PRIV";
        this.timeOut = timeout;
        this.retry = retry;
    }

    /**
     * v3 with authentication only; algorithmAuth selects a protocol only when it is MD5 or SHA.
     */
    public SNMP(String ipAgente, int porta,
            String userAuth, String pwdAuth,
            String algorithmAuth, int timeout, int retry) {
        this.versao = SNMPVersion.SNMP_v3; //Necessário enviar tipo de versão SNMPv3 para montar o target de forma correta
        this.porta = porta;
        this.address = ipAgente;
        this.timeOut = DEFAULT_TIME_OUT;
        this.DescUSMUser = userAuth;
        this.AuthPassword = pwdAuth;
        this.AuthAlgorithm = algorithmAuth;
        this.SecurityLevelSNMPv3 = "AUTH_NO_PRIV";
        this.timeOut = timeout;
        this.retry = retry;
    }

    /**
     * v3 with authentication and privacy; algorithmPriv is matched later as AES, AES192, AES256 or
     * DES.
     */
    public SNMP(String ipAgente, int porta,
            String userAuth, String pwdAuth,
            String algorithmAuth, String pwdPriv,
            String algorithmPriv, int timeout, int retry) {
        this.versao = SNMPVersion.SNMP_v3; //Necessário enviar tipo de versão SNMPv3 para montar o target de forma correta
        this.porta = porta;
        this.address = ipAgente;
        this.timeOut = DEFAULT_TIME_OUT;
        this.DescUSMUser = userAuth;
        this.AuthPassword = pwdAuth;
        this.AuthAlgorithm = algorithmAuth;
        this.PrivPassword = pwdPriv;
        this.PrivAlgorithm = algorithmPriv;
        this.SecurityLevelSNMPv3 = "AUTH_PRIV";
        this.timeOut = timeout;
        this.retry = retry;
    }

    //<editor-fold defaultstate="collapsed" desc="Configurações">
    private String GetPortaSNMP() {
        // Returns the configured port as decimal text for the udp:host/port address; for porta
        // 1161 the result is "1161", as the 161 set here is replaced on the next line.
        String portaLocal = "161";
        try {
            portaLocal = String.valueOf(this.porta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return portaLocal;
    }

    /**
     * Opens a new session on a fresh UDP transport; Get, Walk and Set each call this first and
     * Close last, so every request uses its own local socket.
     */
    @SuppressWarnings("unchecked")
    private void Start() throws IOException {
        TransportMapping transport = null;

        // Setup transport mapping
        transport = new DefaultUdpTransportMapping();
        // listen starts the transport reading replies for this session; without it no reply is
        // received, and every synchronous request would end with a null response after its
        // timeout.
        snmp = new Snmp(transport);
        // Do not forget this line!
        transport.listen();
    }

   /**
    * Builds the v3 target and registers a matching USM user on the current session; because it
    * reads snmp.getUSM() it must run after Start, and since it runs once per request, the
    * protocols and the USM are registered again every time.
    */
   @SuppressWarnings("unchecked")
    private UserTarget GetTargetSNMPv3()
    {
        //-----------------------------------------------
        // Private Protocol Type: AES128|AES192|AES256|DES
        // Authentication Protocol Type: MD5|SHA
        //-----------------------------------------------
        OID privProtocol = null;
        OctetString privPassphrase = null;

        OID authProtocol = null;
        OctetString authPassphrase = null;

        OctetString securityName = null; // Corresponde ao usuário USM cadastrado no Rennevia
        //-----------------------------------------------

        // Add Security Protocols
        SecurityProtocols.getInstance().addPrivacyProtocol(new PrivAES128());
        // These registrations go to the process-wide SecurityProtocols instance, so they also
        // apply to any other session in the same JVM.
        SecurityProtocols.getInstance().addPrivacyProtocol(new PrivAES192());
        SecurityProtocols.getInstance().addPrivacyProtocol(new PrivAES256());
        SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthSHA());
        SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthMD5());

        // Create and populate the USM.
        OctetString localEngineId = new OctetString(MPv3.createLocalEngineID()).substring(0, 9);
        // The new USM uses the first 9 bytes of a generated local engine ID and an engine boots
        // count of 0; adding it to the process-wide SecurityModels makes it shared by all
        // sessions.
        USM usm = new USM(SecurityProtocols.getInstance(), localEngineId, 0);
        SecurityModels.getInstance().addSecurityModel(usm);

        UserTarget target = new UserTarget();

        // A null level string makes this switch throw NullPointerException; an unmatched string
        // leaves securityName and every protocol null.
        switch (this.SecurityLevelSNMPv3)
        {
            case "NO_AUTH_NO_PRIV":
            {
                // No protocol or passphrase is set, so the user added below carries only a
                // security name.
                target.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
                securityName = new OctetString("");
                break;
            }
            case "AUTH_NO_PRIV":
            {
                target.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
                // Any text other than MD5 or SHA leaves authProtocol null, while the passphrase on
                // the next line is still set.
                switch (this.AuthAlgorithm)
                {
                    case "MD5":
                    {
                        authProtocol = AuthMD5.ID;
                        break;
                    }
                    case "SHA":
                    {
                        authProtocol = AuthSHA.ID;
                        break;
                    }
                }
                //Um usuário(DescUSMUser) do USM que utilize este algoritmo de autenticação será utilizado.
                authPassphrase = new OctetString(this.AuthPassword);
                // The user name becomes the security name on both the USM user and the target,
                // which is how the agent's reply is matched to these credentials.
                securityName = new OctetString(this.DescUSMUser);
                break;
            }
            case "AUTH_PRIV":
            {
                target.setSecurityLevel(SecurityLevel.AUTH_PRIV);

                switch (this.AuthAlgorithm)
                {
                    case "MD5":
                    {
                        authProtocol = AuthMD5.ID;
                        break;
                    }
                    case "SHA":
                    {
                        authProtocol = AuthSHA.ID;
                        break;
                    }
                }
                authPassphrase = new OctetString(this.AuthPassword);
                securityName = new OctetString(this.DescUSMUser);

                // AES selects the 128-bit variant; the 192-bit and 256-bit variants need the exact
                // strings AES192 and AES256.
                switch (this.PrivAlgorithm)
                {
                    case "AES":
                    {
                        privProtocol = PrivAES128.ID;
                        break;
                    }
                    case "AES192":
                    {
                        privProtocol = PrivAES192.ID;
                        break;
                    }
                    case "AES256":
                    {
                        privProtocol = PrivAES256.ID;
                        break;
                    }
                    case "DES":
                    {
                        privProtocol = PrivDES.ID;
                        break;
                    }
                }
                privPassphrase = new OctetString(this.PrivPassword);
                break;
            }
        }

        // Registers the user under its security name on this session's USM, tying the name set on
        // the target below to the protocols and passphrases chosen above.
        snmp.getUSM().addUser(
                securityName,
                new UsmUser(securityName,
                        authProtocol,
                        authPassphrase,
                        privProtocol,
                        privPassphrase));

        target.setSecurityName(securityName);
        // Builds an address such as udp:host/161 from the current address field and port, so
        // setAddress takes effect on the next request.
        target.setAddress(GenericAddress.parse(String.format("udp:%s/%s", this.getAddress(), GetPortaSNMP())));
        target.setVersion(SnmpConstants.version3);
        target.setRetries(this.retry);
        target.setTimeout(this.timeOut);
        return target;
    }

    /**
     * Builds a v1/v2c community target; Get and Walk pass the reading community and Set passes the
     * writing one.
     */
    @SuppressWarnings("unchecked")
    private Target GetTarget(String comunidade) {
        Address targetAddress = GenericAddress.parse("udp:" + this.getAddress() + "/" + GetPortaSNMP());
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(comunidade));
        target.setAddress(targetAddress);
        target.setRetries(this.retry);
        target.setTimeout(this.timeOut);
        // A null version maps to v1; SNMP_v1 also maps to v1, and any other version maps to v2c.
        if (this.versao == null) {
            //SNMPVersion.SNMP_v1
            target.setVersion(SnmpConstants.version1);
        } else {
            target.setVersion((this.versao == SNMPVersion.SNMP_v1)
                    ? SnmpConstants.version1
                    : SnmpConstants.version2c);
        }
        return target;
    }

    /**
     * Affects only targets built afterwards; each request builds its own target, so a request
     * already in flight keeps its timeout.
     */
    public void SetTimeOut(int timeout) {
        this.timeOut = timeout;
    }

    public void RestoreDefaultTimeOut() {
        this.timeOut = DEFAULT_TIME_OUT;
    }

    /**
     * Merges eleven separate requests into one map: three single GETs, then the input, output,
     * bypass-voltage and bypass-current readers, each of which sends two. putAll lets a later part
     * overwrite an equal key. Any exception stops the sequence, and the parts merged so far are
     * returned.
     */
    public Map<String, String> GetPacoteScopeVirtual() {
        Map<String, String> pacoteScopeVirtual = new HashMap();

        try {
            listaOIDs = new ArrayList();
            Map<String, String> parcial = null;
            //OIDs Bypass
            //1.3.6.1.2.1.33.1.2.5 | 1.3.6.1.2.1.33.1.2.5.0| LoadCapacity – (%)
            //1.3.6.1.2.1.33.1.2.6 | 1.3.6.1.2.1.33.1.2.6.0| BypassVoltage – (Volts)
            //1.3.6.1.2.1.33.1.2.7 | 1.3.6.1.2.1.33.1.2.7.0| BypassFrequency – (dHz)
            parcial = this.Get(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 5, 0}));
            pacoteScopeVirtual.putAll(parcial);
            parcial = this.Get(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 6, 0}));
            pacoteScopeVirtual.putAll(parcial);
            parcial = this.Get(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 7, 0}));
            pacoteScopeVirtual.putAll(parcial);

            // Each of these readers opens and closes its own session and rebuilds listaOIDs for
            // its batch.
            parcial = this.GetSupervisaoInput();
            pacoteScopeVirtual.putAll(parcial);
            parcial = this.GetSupervisaoOutput();
            pacoteScopeVirtual.putAll(parcial);

            // Both bypass readers fetch the bypass line count again, so its entry appears once and
            // holds the later value.
            parcial = this.GetBypassVoltage();
            pacoteScopeVirtual.putAll(parcial);
            parcial = new HashMap();
            parcial = this.GetBypassCurrentAndPower();
            pacoteScopeVirtual.putAll(parcial);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pacoteScopeVirtual;
    }
    // </editor-fold>

    private void Close() {
        // Closing the session also closes its UDP transport; exceptions are printed and swallowed,
        // so a failing close does not replace the outcome of the request whose finally block calls
        // this.
        try {
            snmp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Rotinas">
    private void CarregarOIDsSupervisao() {
        // Refills listaOIDs with the twenty fixed scalar OIDs read by GetSupervisao; their order
        // here becomes the order of the result map, because Get keys results by request position.
        try {
            listaOIDs = new ArrayList();

            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 1, 3, 0}));          //upsBatteryStatus
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 1, 5, 0}));          //upsSecondsOnBattery
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 9, 5, 0}));          //upsConfigLowBattTime
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 9, 6, 0}));          //upsConfigAlarmGenTimer

            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 1, 0}));          //Bypass: upsBypassFrequency

            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 3, 0}));          //Numero de linhas
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 4, 0}));          //Bypass: upsBypassVoltage

            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 5, 0}));          //Carga: upsOutputPercentLoad)
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 2, 7, 0}));          //upsSource

            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 6, 1, 0}));          //upsAlarms

            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1,    1, 2, 1, 0}));        //Gerenciador Corrente
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1,    1, 8, 1, 0}));        //Temperatura
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1,    1, 8, 2, 0}));        //Umidadeda Bateria
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1,    1, 8, 3, 0}));        //Umidadeda UPS
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1,   1, 1, 1, 0}));        //Modelo
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1,   1, 1, 2, 0}));        //Serial do DSP
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1,   1, 1, 3, 0}));        //Versao DSP

            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 1, 0}));          //Saida LoadCapacity(upsOutputPercentLoad
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 2, 0}));          //Numero de fases entrada: upsInputNumPhases
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 3, 0}));          //Numero de fases saida: upsOutputNumPhases

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one GET of seven fixed OIDs built in a local list, leaving listaOIDs untouched.
     */
    public Map<String, String> GetEquipamentoMonitorado() {
        List<OID> lista = new ArrayList();
        lista.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 1, 3, 0})); //upsBatteryStatus
        lista.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 1, 5, 0})); //upsSecondsOnBattery
        lista.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 9, 5, 0})); //upsConfigLowBattTime
        lista.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 9, 6, 0})); //upsConfigAlarmGenTimer
        lista.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 2, 0})); //Numero de linhas
        lista.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 3, 0})); //Numero de fases saida: upsOutputNumPhases
        lista.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 1, 1, 0})); //Modelo

        OID[] oids = lista.toArray(new OID[lista.size()]);
        return Get(oids);
    }

    /**
     * Relies on CarregarOIDsSupervisao having just refilled listaOIDs; all twenty OIDs go in a
     * single GET, so under v1 one object the agent lacks empties the whole result.
     */
    public Map<String, String> GetSupervisao() {
        CarregarOIDsSupervisao();
        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
        return Get(oids);
    }

    /**
     * Sends the two configuration scalars in one GET.
     */
    public Map<String, String> GetConfigUps() {
        listaOIDs = new ArrayList();

        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 9, 5, 0}));          //upsConfigLowBattTime
        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 9, 6, 0}));          //upsConfigAlarmGenTimer

        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
        return Get(oids);
    }

    /**
     * Sends two requests, the line count and then the per-line values, and returns the count map
     * with the values added, so the count entry is included. With a count of 3, the second GET
     * asks for indexes 1, 2 and 3 of the column. A missing or non-numeric count falls back to 1
     * line, and a count of 0 sends a GET with no bindings.
     */
    public Map<String, String> GetBypassVoltage() {
        listaOIDs = new ArrayList();

        OID oidBypassNumLines = new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 5, 2, 0});
        Map<String, String> mapTotalFases = Get(oidBypassNumLines);
        // The lookup uses dotted text and relies on Get having stored this OID under the same
        // text.
        String total = mapTotalFases.get(oidBypassNumLines.toDottedString());

        int fases = 1;
        try {
            if (total != null) {
                fases = Integer.parseInt(total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Voltage
        for (int i = 1; i <= fases; i++) {
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 5, 3, 1, 2, i})); //Tensao
        }

        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
        mapTotalFases.putAll(Get(oids));

        return mapTotalFases;
    }

    /**
     * Follows the same count-then-batch pattern as GetBypassVoltage, with two OIDs per line in
     * current, power order; 3 lines give 6 OIDs in one GET, and the count entry stays in the
     * result.
     */
    public Map<String, String> GetBypassCurrentAndPower() {
        listaOIDs = new ArrayList();

        OID oidBypassNumLines = new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 5, 2, 0});
        Map<String, String> mapTotalFases = Get(oidBypassNumLines);
        String total = mapTotalFases.get(oidBypassNumLines.toDottedString());

        int fases = 1;
        try {
            if (total != null) {
                fases = Integer.parseInt(total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Corrente e Potência
        for (int i = 1; i <= fases; i++) {
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 5, 3, 1, 3, i})); //Corrente
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 5, 3, 1, 4, i})); //Potência
        }

        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
        mapTotalFases.putAll(Get(oids));

        return mapTotalFases;
    }

    /**
     * Returns only the second request's map, so unlike the bypass readers the count entry is
     * dropped; 2 lines give 8 OIDs, ordered by line and then by column.
     */
    public Map<String, String> GetSupervisaoInput() {
        listaOIDs = new ArrayList();

        OID oidInputNumLines = new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 2, 0});
        Map<String, String> mapTotalFases = Get(oidInputNumLines);
        String total = mapTotalFases.get(oidInputNumLines.toDottedString());

        int fases = 1;
        try {
            // With no answer to the count GET, total is null, parseInt throws
            // NumberFormatException, and the catch leaves 1 line.
            fases = Integer.parseInt(total);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 1; i <= fases; i++) {
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 3, 1, 2, i})); //Tensao Entrada
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 3, 1, 3, i})); //Corrente Entrada
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 3, 1, 4, i})); //Tensao Bateria
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 3, 1, 5, i})); //Frequencia da Entrada
        }

        OID[] oids = this.listaOIDs.toArray(new OID[this.listaOIDs.size()]);
        return Get(oids);
    }

    /**
     * The two fixed whole-output OIDs come first, then four per line, so 3 lines give 14 OIDs in
     * one GET; only the second map is returned.
     */
    public Map<String, String> GetSupervisaoOutput() {
        listaOIDs = new ArrayList();

        OID oidOutputNumLines = new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 3, 0});
        Map<String, String> mapTotalFases = Get(oidOutputNumLines);
        String total = mapTotalFases.get(oidOutputNumLines.toDottedString());

        int fases = 1;
        try {
            fases = Integer.parseInt(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 1, 0})); //Percentual de Carga Total
        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 2, 0})); //upsOutputFrequency
        //Corrente/Tensao/Potencia/Corrente Pico
        for (int i = 1; i <= fases; i++) {
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 4, 1, 2, i})); //Tensao Saida
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 4, 1, 3, i})); //Corrente Saida
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 4, 1, 4, i})); //Potencia Saida
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 4, 1, 5, i})); //Corrente de Pico
        }

        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
        return Get(oids);
    }

    /**
     * Returns 1 when the agent does not answer or sends non-numeric text; any numeric reply, 0
     * included, is returned as it is.
     */
    public int GetNumeroFasesEntrada() {
        OID oidInputNumLines = new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 3, 2, 0});

        Map<String, String> mapTotalFases = Get(oidInputNumLines);
        String total = mapTotalFases.get(oidInputNumLines.toDottedString());

        int fases = 1;
        try {
            if (total != null) {
                fases = Integer.parseInt(total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fases;
    }

    /**
     * Same fallback rule as GetNumeroFasesEntrada, applied to the output line count OID.
     */
    public int GetNumeroFasesSaida() {
        OID oidOutputNumLines = new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 4, 3, 0});

        Map<String, String> mapTotalFases = Get(oidOutputNumLines);
        String total = mapTotalFases.get(oidOutputNumLines.toDottedString());

        int fases = 1;
        try {
            if (total != null) {
                fases = Integer.parseInt(total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fases;
    }

    /**
     * Reads the line count from its own OID in the same subtree as the per-line values, then
     * requests three values per line; 2 lines give 6 OIDs.
     */
    public Map<String, String> GetSupervisaoOutputPower() {
        listaOIDs = new ArrayList();

        OID oidOutputNumLines = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 3, 1, 0});
        Map<String, String> mapTotalFases = Get(oidOutputNumLines);
        String total = mapTotalFases.get(oidOutputNumLines.toDottedString());

        int fases = 1;
        try {
            fases = Integer.parseInt(total);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 1; i <= fases; i++) {
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 3, 2, 1, 2, i})); //Potencia Ativa Saida
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 3, 2, 1, 3, i})); //Potencia Reativa Saida
            listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 3, 2, 1, 4, i})); //Potencia Aparente Saida
        }

        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
        return Get(oids);
    }

    /**
     * Single GET; the map holds one entry, or none when the agent does not answer or reports an
     * error.
     */
    public Map<String, String> GetDescricaoAgente() {
        OID descWBRC = new OID(new int[]{1, 3, 6, 1, 2, 1, 1, 1, 0});//1.3.6.1.2.1.1.1.0
        return Get(descWBRC);
    }

    public Map<String, String> GetFlagEventos() {
        OID flagEventos = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 5, 1, 0});
        return Get(flagEventos);
    }

    /**
     * Writes 0 to the same OID GetFlagEventos reads, using the writing community on v1/v2c; the
     * status text from Set is discarded, so a failed write shows only in the console output.
     */
    public void SetFlagEventos() {
        OID flagEventos = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 5, 1, 0});
        SetInteger32(flagEventos, 0);
    }

    public Map<String, String> GetFlagFaltas() {
        OID flagFaltas = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 6, 1, 0});
        return Get(flagFaltas);
    }

    /**
     * Writes 0 to the OID read by GetFlagFaltas, with the same discarded status as SetFlagEventos.
     */
    public void SetFlagFaltas() {
        OID flagFaltas = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 6, 1, 0});
        SetInteger32(flagFaltas, 0);
    }

    /**
     * Sends all OIDs in one GET and pairs the i-th request binding with the i-th response binding,
     * keying each value by the request OID. The result is empty when the agent does not answer,
     * when it returns an error status (under v1 a single unknown OID does this to the whole
     * batch), or when an IOException occurs. Other exceptions propagate after Close runs.
     */
    public Map<String, String> Get(OID[] oids) {
        this.pacoteOidValor = new LinkedHashMap();
        try {
            PDU responsePDU = null;
            // Start must come before the v3 branch below, because GetTargetSNMPv3 registers its
            // user on the session created here.
            this.Start();
            //verifica versao utiliza PDU padrão v1 e v2 || utiliza ScopedPDU v3
            if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                this.pdu = new PDU();
            } else {
                this.pdu = new ScopedPDU();
            }

            for (OID oid : oids) {
                // Each binding carries only the OID with a Null value, as a GET asks for values
                // instead of sending them.
                this.pdu.addOID(new VariableBinding(oid));
            }

            this.pdu.setType(PDU.GET);

            ResponseEvent event = null;
            //verifica versao utiliza GetTarget v1 e v2 || utiliza GetTargetSNMPv3 v3
            if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                event = snmp.get(this.pdu, GetTarget(this.communityReading));
            } else {
                event = snmp.get(this.pdu, GetTargetSNMPv3());
            }
            // A null response means the request got no answer within the timeout and all retries.
            responsePDU = event.getResponse();

            if (responsePDU == null) {
                System.out.println("SNMP Done.");
            } else {
                int errorStatus = responsePDU.getErrorStatus();
                int errorIndex = responsePDU.getErrorIndex();
                String errorStatusText = responsePDU.getErrorStatusText();

                if (errorStatus == PDU.noError) {
                    for (int i = 0; i < responsePDU.size(); i++) {
                        // Values are stored as text; under v2c an OID the agent lacks still gets
                        // an entry, holding the text of the exception value.
                        pacoteOidValor.put(event.getRequest().get(i).getOid().toString(), event.getResponse().get(i).getVariable().toString());
                    }
                } else {
                    System.out.println("Agent: " + event.getPeerAddress().toString());
                    System.out.println("OIDs:  " + event.getRequest().getVariableBindings());
                    System.out.println("Error: Request Failed");
                    System.out.println("Error Status = " + errorStatus);
                    System.out.println("Error Index = " + errorIndex);
                    System.out.println("Error Status Text = " + errorStatusText);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            this.Close();
        }

        return pacoteOidValor;
    }

    /**
     * Single-OID form of the batched Get, with the same session lifecycle and result rules; its
     * error output omits the agent address and OID list.
     */
    public Map<String, String> Get(OID oid) {
        this.pacoteOidValor = new LinkedHashMap();

        try {
            this.Start();
            //verifica versao utiliza PDU padrão v1 e v2 || utiliza ScopedPDU v3
            if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                this.pdu = new PDU();
            } else {
                this.pdu = new ScopedPDU();
            }
            this.pdu.addOID(new VariableBinding(oid));
            this.pdu.setType(PDU.GET);
            ResponseEvent event = null;
            //verifica versao utiliza GetTarget v1 e v2 || utiliza GetTargetSNMPv3 v3
            if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                event = snmp.get(this.pdu, GetTarget(this.communityReading));
            } else {
                event = snmp.get(this.pdu, GetTargetSNMPv3());
            }

            if (event.getResponse() == null) {
                System.out.println("done");
            } else {
                PDU responsePDU = event.getResponse();
                int errorStatus = responsePDU.getErrorStatus();
                int errorIndex = responsePDU.getErrorIndex();
                String errorStatusText = responsePDU.getErrorStatusText();

                if (errorStatus == PDU.noError) {
                    for (int i = 0; i < event.getResponse().size(); i++) {
                        this.pacoteOidValor.put(event.getRequest().get(i).getOid().toString(), event.getResponse().get(i).getVariable().toString());
                    }
                } else {
                    System.out.println("Error: Request Failed");
                    System.out.println("Error Status = " + errorStatus);
                    System.out.println("Error Index = " + errorIndex);
                    System.out.println("Error Status Text = " + errorStatusText);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            this.Close();
        }

        return pacoteOidValor;
    }

    /**
     * Returns every OID and value below this root through Walk, in the order the agent returns
     * them.
     */
    public Map<String, String> GetRenneviaAlarmes() {
        OID oidRoot = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 2});
        return Walk(oidRoot);
    }

    /**
     * An empty map means the first step got no answer or the agent holds nothing below this root.
     */
    public Map<String, String> GetUpsAlarmes() {
        OID oidRoot = new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 6});
        return Walk(oidRoot);
    }

    /**
     * A one-OID GET through the array form of Get.
     */
    public Map<String, String> GetTotalAlarmesAtivos() {
        listaOIDs = new ArrayList();

        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 2, 1, 33, 1, 6, 1, 0}));
        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);

        return Get(oids);
    }

    /**
     * Reads table rows 1 to 16 in four GETs of 16 OIDs each: each batch takes four consecutive
     * indexes with four columns each, so the first asks for columns 2 to 5 of index 1, then index
     * 2, up to index 4. A batch that fails adds nothing, and the other batches still run.
     */
    public Map<String, String> GetEventos() {
        Map<String, String> mapaRetorno = new LinkedHashMap<>();

        int indice = 1;
        for (int i = 0; i < this.totalTentativasConexao; i++) {
            listaOIDs = new ArrayList();

            for (int j = 1; j <= 4; j++) {
                listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 5, 2, 1, 2, indice}));
                listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 5, 2, 1, 3, indice}));
                listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 5, 2, 1, 4, indice}));
                listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 5, 2, 1, 5, indice}));
                indice++;
            }

            OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
            // New keys keep insertion order in the LinkedHashMap, so rows come out in index order
            // across batches.
            mapaRetorno.putAll(Get(oids));
        }
        return mapaRetorno;
    }

    /**
     * Uses the same batching as GetEventos with three columns, so each of the four GETs carries 12
     * OIDs and rows 1 to 16 are read.
     */
    public Map<String, String> GetFaltas() {
        Map<String, String> mapaRetorno = new LinkedHashMap<>();

        int indice = 1;
        for (int i = 0; i < this.totalTentativasConexao; i++) {
            listaOIDs = new ArrayList();
            for (int j = 1; j <= 4; j++) {
                listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 6, 2, 1, 2, indice}));
                listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 6, 2, 1, 3, indice}));
                listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 6, 2, 1, 4, indice}));
                indice++;
            }
            OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
            mapaRetorno.putAll(Get(oids));
        }
        return mapaRetorno;
    }

    /**
     * Walks a subtree with one GETNEXT per step, using the first binding of each answer both as a
     * result and as the start of the next step. It stops on no answer, or when CheckWalkFinished
     * rejects the binding, which is then not stored. For a root ending in .0, the first answer
     * already lies outside the subtree, so the result is empty.
     */
    public Map<String, String> Walk(OID oidRoot) {
        this.pacoteOidValor = new LinkedHashMap();
        try {
            this.Start();
            //verifica versao utiliza PDU padrão v1 e v2 || utiliza ScopedPDU v3
            if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                this.pdu = new PDU();
            } else {
                this.pdu = new ScopedPDU();
            }
            this.pdu.addOID(new VariableBinding(oidRoot));

            boolean finished = false;
            VariableBinding vb = null;
            while (!finished) {
                ResponseEvent respEvent = null;
                //verifica versao utiliza GetTarget v1 e v2 || utiliza GetTargetSNMPv3 v3
                if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                    respEvent = snmp.getNext(this.pdu, GetTarget(this.communityReading));
                } else {
                    respEvent = snmp.getNext(this.pdu, GetTargetSNMPv3());
                }

                PDU response = respEvent.getResponse();

                // A missing answer ends the walk, keeping the entries gathered so far.
                if (null == response) {
                    System.out.println("ResponsePDU == null");
                    break;
                } else {
                    vb = response.get(0);
                }

                // check finish
                finished = CheckWalkFinished(oidRoot, response, vb);
                if (!finished) {
                    this.pacoteOidValor.put(vb.getOid().toString(), vb.getVariable().toString());
                    // Resetting the request ID to 0 lets the session assign a fresh ID to the next
                    // GETNEXT, and replacing binding 0 with the returned OID moves the walk
                    // forward by one object.
                    this.pdu.setRequestID(new Integer32(0));
                    this.pdu.set(0, vb);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            this.Close();
        }
        return this.pacoteOidValor;
    }

    /**
     * Ends the walk on an error status, a binding without an OID, an OID shorter than the root or
     * outside its prefix, an exception value such as end of MIB view, or an OID not greater than
     * the root. For root 1.3.6.1.2.1.33.1.6, the binding 1.3.6.1.2.1.33.1.6.1.0 continues the
     * walk, while 1.3.6.1.2.1.33.1.7.0 ends it because its first nine sub-identifiers differ.
     */
    private boolean CheckWalkFinished(OID targetOID,
            PDU pdu,
            VariableBinding vb) {
        boolean finished = false;

        if (pdu.getErrorStatus() != 0) {
            finished = true;
        } else if (vb.getOid() == null) {
            finished = true;
        } else if (vb.getOid().size() < targetOID.size()) {
            finished = true;
        } else if (targetOID.leftMostCompare(targetOID.size(), vb.getOid()) != 0) {
            finished = true;
        } else if (Null.isExceptionSyntax(vb.getVariable().getSyntax())) {
            finished = true;
        } else if (vb.getOid().compareTo(targetOID) <= 0) {
            finished = true;
        }
        return finished;
    }

    /**
     * Wraps the value as an SNMP Integer32 and writes it through Set, returning Set's status text
     * unchanged.
     */
    public String SetInteger32(OID oid, int valor) {
        VariableBinding vb = new VariableBinding(oid, new Integer32(valor));
        return Set(vb);
    }

    public String SetOctetString(OID oid, String valor) {
        VariableBinding vb = new VariableBinding(oid, new OctetString(valor));
        return Set(vb);
    }

    public String SetIpAddress(OID oid, String valor) {
        VariableBinding vb = new VariableBinding(oid, new IpAddress(valor));
        return Set(vb);
    }

    public String SetGauge32(OID oid, long valor) {
        VariableBinding vb = new VariableBinding(oid, new Gauge32(valor));
        return Set(vb);
    }

    /**
     * Sends one SET and reports the outcome as text: OK on success, a fixed message when the agent
     * does not answer, the error status text on an error status, or the exception message when
     * anything throws.
     */
    private String Set(VariableBinding vb) {
        String retorno = "OK";
        try {
            Start();
            //verifica versao utiliza PDU padrão v1 e v2 || utiliza ScopedPDU v3
            if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                this.pdu = new PDU();
            } else {
                this.pdu = new ScopedPDU();
            }
            this.pdu.add(vb);
            this.pdu.setType(PDU.SET);

            ResponseEvent event = null;
            //verifica versao utiliza GetTarget v1 e v2 || utiliza GetTargetSNMPv3 v3
            if ((this.versao == SNMPVersion.SNMP_v1) || (this.versao == SNMPVersion.SNMP_v2)) {
                // On v1/v2c, writes use the writing community, unlike reads.
                event = snmp.set(this.pdu, GetTarget(this.communityWriting));
            } else {
                event = snmp.set(this.pdu, GetTargetSNMPv3());
            }

            if (event.getResponse() == null) {
                retorno = "Agente não responde.";
            } else {
                PDU responsePDU = event.getResponse();
                int errorStatus = responsePDU.getErrorStatus();
                int errorIndex = responsePDU.getErrorIndex();
                String errorStatusText = responsePDU.getErrorStatusText();

                if (errorStatus != PDU.noError) {
                    System.out.println("Error: Request Failed");
                    System.out.println("Error Status = " + errorStatus);
                    System.out.println("Error Index = " + errorIndex);
                    System.out.println("Error Status Text = " + errorStatusText);
                    retorno = errorStatusText;
                }

                // Only the first binding is compared; a mismatch is printed and does not change
                // the returned text.
                if (event.getResponse().get(0).getOid().startsWith(event.getRequest().get(0).getOid()) == false) {
                    System.out.println("Invalid response from " + event.getPeerAddress());
                    System.out.println(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retorno =  e.getMessage();
        } finally {
            Close();
        }

        return retorno;
    }

    /**
     * The three public variants differ only in the row index, 1, 2 or 3, passed to SetGerente.
     */
    public String SetGerente1(String ipGerente, String comunidade, int porta, int versaoSNMP) {
        return SetGerente(ipGerente, 1, comunidade, porta, versaoSNMP);
    }

    public String SetGerente2(String ipGerente, String comunidade, int porta, int versaoSNMP) {
        return SetGerente(ipGerente, 2, comunidade, porta, versaoSNMP);
    }

    public String SetGerente3(String ipGerente, String comunidade, int porta, int versaoSNMP) {
        return SetGerente(ipGerente, 3, comunidade, porta, versaoSNMP);
    }

    /**
     * Writes five columns of one manager row in sequence, each as a separate SET: IP, community,
     * port, then 1 into columns 6 and 7. The first step that does not return OK stops the
     * sequence, and the method returns a message naming that step; steps already written stay
     * written on the agent.
     */
    @SuppressWarnings("unchecked")
    private String SetGerente(String ipGerente, int indiceGerente, String comunidade, int porta, int versaoSNMP) {
        String retorno;
        try {
            OID oid = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 2, indiceGerente});// 1.3.6.1.4.1.3677.1.1.4.4.1.2 Ip roteador//Configurar IP do Destino
            retorno = SetIpAddress(oid, ipGerente);
            // Set returns exactly OK on success, so any other text, including an error status text
            // or exception message, counts as a failure here.
            if (!retorno.toUpperCase().equals("OK")) {
                throw new Exception("Falha ao atualizar IP do Gerente " + indiceGerente);
            }

            oid = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 3, indiceGerente});// 1.3.6.1.4.1.3677.1.1.4.4.1.3//Configurar comunidade
            retorno = SetOctetString(oid, comunidade);
            if (!retorno.toUpperCase().equals("OK")) {
                throw new Exception("Falha ao atualizar Comunidade do Gerente " + indiceGerente);
            }

            oid = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 4, indiceGerente});// 1.3.6.1.4.1.3677.1.1.4.4.1.4//Modificar porta
            retorno = SetInteger32(oid, porta);
            if (!retorno.toUpperCase().equals("OK")) {
                throw new Exception("Falha ao atualizar Porta do Gerente " + indiceGerente);
            }

            oid = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 6, indiceGerente});// 1.3.6.1.4.1.3677.1.1.4.4.1.6//Modificar RenneviaMIB
            retorno = SetInteger32(oid, 1);
            if (!retorno.toUpperCase().equals("OK")) {
                throw new Exception("Falha ao atualizar RenneviaMIB do Gerente " + indiceGerente);
            }

            oid = new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 7, indiceGerente});// 1.3.6.1.4.1.3677.1.1.4.4.1.7//Modificar Traps de Gerenciamento
            retorno = SetInteger32(oid, 1);
            if (!retorno.toUpperCase().equals("OK")) {
                throw new Exception("Falha ao atualizar TRAP de Gerenciamento do Gerente " + indiceGerente);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            retorno = ex.getMessage();
        }
        return retorno;
    }

    /**
     * Reads back, in one GET, the five columns SetGerente writes for the given row, in the same
     * order.
     */
    public Map<String, String> GetGerente(int indiceGerente) {
        listaOIDs = new ArrayList();

        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 2, indiceGerente}));// 1.3.6.1.4.1.3677.1.1.4.4.1.2 Ip roteador
        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 3, indiceGerente}));// 1.3.6.1.4.1.3677.1.1.4.4.1.3
        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 4, indiceGerente}));// 1.3.6.1.4.1.3677.1.1.4.4.1.4
        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 6, indiceGerente}));// 1.3.6.1.4.1.3677.1.1.4.4.1.6
        listaOIDs.add(new OID(new int[]{1, 3, 6, 1, 4, 1, 3677, 1, 1, 4, 4, 1, 7, indiceGerente}));// 1.3.6.1.4.1.3677.1.1.4.4.1.7

        OID[] oids = this.listaOIDs.toArray(new OID[listaOIDs.size()]);
        return Get(oids);
    }// </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">

    public String getAddress() {
        return address;
    }

    /**
     * Takes effect on the next request, because every target reads the address when it is built.
     */
    public void setAddress(String aAddress) {
        this.address = aAddress;
    }

    public String getReadingCommunity() {
        return communityReading;
    }

    /**
     * Used by the next GET or GETNEXT on v1/v2c.
     */
    public void setReadingCommunity(String aReadingCommunity) {
        this.communityReading = aReadingCommunity;
    }

    public String getWritingCommunity() {
        return communityWriting;
    }

    /**
     * Used by the next SET on v1/v2c.
     */
    public void setWritingCommunity(String aWritingCommunity) {
        this.communityWriting = aWritingCommunity;
    }

    public SNMPVersion getVersao() {
        return versao;
    }

    /**
     * Switches the PDU type and target builder used from the next request on.
     */
    public void setVersao(SNMPVersion versao) {
        this.versao = versao;
    }
    // </editor-fold>

}
