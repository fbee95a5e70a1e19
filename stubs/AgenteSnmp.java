/*
 * Substituto: agente SNMP do nobreak (no campo é a placa de rede do nobreak).
 *
 * Responde GET, GETNEXT e SET de SNMP v1 a partir de uma tabela OID -> valor que tem todos os OIDs
 * que o serviço pede (um GET v1 falha inteiro se falta um OID), confere as comunidades de leitura
 * e de escrita e envia traps v1 da sua própria porta UDP (161) para a porta de traps do serviço.
 *
 * Uso (precisa de root para a porta 161; classpath com o snmp4j, ver README):
 *   java -cp "target/dependency/*" stubs/AgenteSnmp.java [--endereco 127.0.0.1] [--porta 161]
 *        [--trap 127.0.0.1/162] [--leitura public] [--escrita private] [--fases-entrada 1] [--fases-saida 1]
 *
 * Comandos, um por linha na entrada padrão, com o agente rodando:
 *   valor OID i|s|o VALOR     grava um valor (inteiro, texto ou OID)
 *   alarme+ OID | alarme- OID põe ou tira um alarme da tabela de alarmes e envia a trap .97
 *   evento TEXTO;dd/MM/yy;HH:mm:ss;TIPO   novo evento na linha 1 e flag de eventos em 1
 *   falta M min. Ss.;dd/MM/yy;HH:mm:ss    nova falta na linha 1 e flag de faltas em 1
 *   trap N [OID i|s|o VALOR]  envia a trap de enterprise 1.3.6.1.4.1.3677.1.2.N
 *   mudo | responde           para de responder / volta a responder
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class AgenteSnmp implements CommandResponder {

    static final String UPS = "1.3.6.1.2.1.33.1.";
    static final String REN = "1.3.6.1.4.1.3677.1.1.";
    static final String ALARMES = REN + "2.2.1.2.";

    private final TreeMap<OID, Variable> tabela = new TreeMap<>();
    private final List<String> alarmes = new ArrayList<>();
    private String endereco = "127.0.0.1", destinoTrap = "127.0.0.1/162", leitura = "public", escrita = "private";
    private int porta = 161;
    private volatile boolean mudo = false;
    private Snmp snmp;

    public static void main(String[] args) throws Exception {
        AgenteSnmp agente = new AgenteSnmp();
        int entrada = 1, saida = 1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--endereco": agente.endereco = args[i + 1]; break;
                case "--porta": agente.porta = Integer.parseInt(args[i + 1]); break;
                case "--trap": agente.destinoTrap = args[i + 1]; break;
                case "--leitura": agente.leitura = args[i + 1]; break;
                case "--escrita": agente.escrita = args[i + 1]; break;
                case "--fases-entrada": entrada = Integer.parseInt(args[i + 1]); break;
                case "--fases-saida": saida = Integer.parseInt(args[i + 1]); break;
                default: throw new IllegalArgumentException(args[i]);
            }
        }
        agente.carregarTabela(entrada, saida);
        agente.iniciar();
        agente.lerComandos();
    }

    private void valor(String oid, Variable v) {
        synchronized (tabela) {
            tabela.put(new OID(oid), v);
        }
    }

    private void carregarTabela(int entrada, int saida) {
        valor("1.3.6.1.2.1.1.1.0", new OctetString("Agente SNMP do nobreak"));
        valor("1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.3677"));
        valor(UPS + "1.1.0", new OctetString("RENNEVIA"));
        valor(UPS + "1.3.0", new OctetString("3.21"));
        valor(UPS + "1.5.0", new OctetString("SNMP.4321"));
        valor(UPS + "2.1.0", new Integer32(2));
        valor(UPS + "2.3.0", new Integer32(40));
        valor(UPS + "2.4.0", new Integer32(100));
        valor(UPS + "2.5.0", new Integer32(540));
        valor(UPS + "2.7.0", new Integer32(32));
        valor(UPS + "3.2.0", new Integer32(entrada));
        valor(UPS + "4.1.0", new Integer32(3));
        valor(UPS + "4.2.0", new Integer32(600));
        valor(UPS + "4.3.0", new Integer32(saida));
        valor(UPS + "6.1.0", new Integer32(0));
        valor(UPS + "9.5.0", new Integer32(3000));
        valor(UPS + "9.6.0", new Integer32(2400));
        valor(REN + "1.1.0", new Integer32(1));
        valor(REN + "1.2.0", new OctetString("05/03/21"));
        valor(REN + "1.3.0", new OctetString("14:30:00"));
        valor(REN + "2.1.0", new Integer32(0));
        valor(REN + "3.1.0", new Integer32(saida));
        valor(REN + "8.1.0", new Integer32(5));
        valor(REN + "8.2.0", new Integer32(0));
        valor(REN + "8.3.0", new Integer32(27));
        for (int f = 1; f <= entrada; f++) {
            valor(UPS + "3.3.1.2." + f, new Integer32(600));
            valor(UPS + "3.3.1.3." + f, new Integer32(219 + f));
            valor(UPS + "3.3.1.4." + f, new Integer32(21));
            valor(UPS + "3.3.1.5." + f, new Integer32(460));
        }
        for (int f = 1; f <= saida; f++) {
            valor(UPS + "4.4.1.2." + f, new Integer32(214 + f));
            valor(UPS + "4.4.1.3." + f, new Integer32(32));
            valor(UPS + "4.4.1.4." + f, new Integer32(700));
            valor(UPS + "4.4.1.5." + f, new Integer32(30));
            valor(REN + "3.2.1.2." + f, new Integer32(630));
            valor(REN + "3.2.1.3." + f, new Integer32(140));
            valor(REN + "3.2.1.4." + f, new Integer32(700));
        }
        for (int r = 1; r <= 16; r++) {
            for (int c = 2; c <= 5; c++) {
                valor(REN + "5.2.1." + c + "." + r, new OctetString(""));
            }
            for (int c = 2; c <= 4; c++) {
                valor(REN + "6.2.1." + c + "." + r, new OctetString(""));
            }
        }
        valor(REN + "5.1.0", new Integer32(0));
        valor(REN + "6.1.0", new Integer32(0));
    }

    private void iniciar() throws Exception {
        DefaultUdpTransportMapping transporte = new DefaultUdpTransportMapping(new UdpAddress(endereco + "/" + porta));
        snmp = new Snmp(transporte);
        snmp.addCommandResponder(this);
        snmp.listen();
        System.out.println("agente SNMP em " + endereco + "/" + porta + ", traps para " + destinoTrap);
    }

    @Override
    public void processPdu(CommandResponderEvent evento) {
        PDU pedido = evento.getPDU();
        if (mudo || pedido == null) {
            return;
        }
        String comunidade = new String(evento.getSecurityName());
        boolean escrever = pedido.getType() == PDU.SET;
        // A wrong community is only printed and dropped here, with no authenticationFailure trap,
        // which SNMP v1 defines for this case.
        if (!comunidade.equals(escrever ? escrita : leitura)) {
            System.out.println("comunidade recusada: " + comunidade);
            return;
        }
        PDU resposta = (PDU) pedido.clone();
        resposta.setType(PDU.RESPONSE);
        synchronized (tabela) {
            for (int i = 0; i < resposta.size(); i++) {
                VariableBinding vb = resposta.get(i);
                Map.Entry<OID, Variable> achado;
                if (pedido.getType() == PDU.GETNEXT) {
                    achado = tabela.higherEntry(vb.getOid());
                } else {
                    achado = tabela.containsKey(vb.getOid()) ? Map.entry(vb.getOid(), tabela.get(vb.getOid())) : null;
                }
                if (achado == null) {
                    resposta = (PDU) pedido.clone();
                    resposta.setType(PDU.RESPONSE);
                    resposta.setErrorStatus(PDU.noSuchName);
                    resposta.setErrorIndex(i + 1);
                    break;
                }
                // Each SET binding is written as it is reached, so bindings before a missing OID
                // stay written even though the reply carries noSuchName. Any value type is also
                // accepted for any OID already in the table. SNMP v1 applies a SET to all bindings
                // or to none, and checks each value.
                if (escrever) {
                    tabela.put(vb.getOid(), vb.getVariable());
                    System.out.println("SET " + vb);
                } else {
                    resposta.set(i, new VariableBinding(achado.getKey(), achado.getValue()));
                }
            }
        }
        try {
            evento.getMessageDispatcher().returnResponsePdu(evento.getMessageProcessingModel(), evento.getSecurityModel(),
                    evento.getSecurityName(), evento.getSecurityLevel(), resposta, evento.getMaxSizeResponsePDU(),
                    evento.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            e.printStackTrace();
        }
        evento.setProcessed(true);
    }

    private static Variable variavel(String tipo, String texto) {
        switch (tipo) {
            case "i": return new Integer32(Integer.parseInt(texto));
            case "o": return new OID(texto);
            default: return new OctetString(texto);
        }
    }

    private void enviarTrap(int n, VariableBinding... valores) throws Exception {
        PDUv1 trap = new PDUv1();
        trap.setType(PDU.V1TRAP);
        trap.setEnterprise(new OID("1.3.6.1.4.1.3677.1.2." + n));
        trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        trap.setSpecificTrap(n);
        trap.setAgentAddress(new IpAddress(endereco));
        for (VariableBinding vb : valores) {
            trap.add(vb);
        }
        CommunityTarget alvo = new CommunityTarget(GenericAddress.parse("udp:" + destinoTrap), new OctetString(leitura));
        alvo.setVersion(SnmpConstants.version1);
        snmp.send(trap, alvo);
        System.out.println("trap " + trap.getEnterprise() + " enviada");
    }

    /** Põe uma linha nova no topo da tabela (linhas 1 a 16) e levanta a flag da tabela. */
    private void novaLinha(String tabelaLinhas, int colunas, String[] campos) {
        synchronized (tabela) {
            for (int r = 16; r > 1; r--) {
                for (int c = 2; c < 2 + colunas; c++) {
                    tabela.put(new OID(tabelaLinhas + "2.1." + c + "." + r), tabela.get(new OID(tabelaLinhas + "2.1." + c + "." + (r - 1))));
                }
            }
            for (int c = 0; c < colunas; c++) {
                tabela.put(new OID(tabelaLinhas + "2.1." + (c + 2) + ".1"), new OctetString(campos[c].trim()));
            }
            tabela.put(new OID(tabelaLinhas + "1.0"), new Integer32(1));
        }
    }

    private void alterarAlarme(String oid, boolean presente) throws Exception {
        synchronized (tabela) {
            if (presente) {
                alarmes.add(oid);
            } else {
                alarmes.remove(oid);
            }
            tabela.keySet().removeIf(o -> o.toDottedString().startsWith(ALARMES));
            for (int i = 0; i < alarmes.size(); i++) {
                tabela.put(new OID(ALARMES + (i + 1)), new OID(alarmes.get(i)));
            }
            tabela.put(new OID(REN + "2.1.0"), new Integer32(alarmes.size()));
            tabela.put(new OID(UPS + "6.1.0"), new Integer32(alarmes.size()));
        }
        enviarTrap(97, new VariableBinding(new OID(REN + "2.1.0"), new Integer32(alarmes.size())));
    }

    private void lerComandos() throws Exception {
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in));
        String linha;
        while ((linha = entrada.readLine()) != null) {
            String[] p = linha.trim().split(" ", 2);
            try {
                switch (p[0]) {
                    case "valor": {
                        String[] v = p[1].split(" ", 3);
                        valor(v[0], variavel(v[1], v[2]));
                        break;
                    }
                    case "alarme+": alterarAlarme(p[1].trim(), true); break;
                    case "alarme-": alterarAlarme(p[1].trim(), false); break;
                    case "evento": novaLinha(REN + "5.", 4, p[1].split(";")); break;
                    case "falta": novaLinha(REN + "6.", 3, p[1].split(";")); break;
                    case "trap": {
                        String[] v = p[1].split(" ", 4);
                        if (v.length == 4) {
                            enviarTrap(Integer.parseInt(v[0]), new VariableBinding(new OID(v[1]), variavel(v[2], v[3])));
                        } else {
                            enviarTrap(Integer.parseInt(v[0]));
                        }
                        break;
                    }
                    case "mudo": mudo = true; break;
                    case "responde": mudo = false; break;
                    case "": break;
                    default: System.out.println("comando desconhecido: " + linha);
                }
                System.out.println("ok: " + linha);
            } catch (Exception e) {
                System.out.println("erro em '" + linha + "': " + e);
            }
        }
        // Sem entrada padrão (rodando em segundo plano), continua respondendo.
        Thread.currentThread().join();
    }
}
