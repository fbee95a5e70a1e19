/*
 * Runs one client request on the gerente side and leaves a text reply for the caller to send back.
 * GerenteSocket creates one instance per connection, passes in the deserialized list, calls
 * RealizarSolicitacao and then reads getResposta. The first list element picks the action through
 * a switch, and a few actions read the second element as their argument. Most branches call a
 * pooling, communication or SupsDown singleton and store either its answer or a fixed
 * confirmation.
 */
package rennevia.socket;

import rennevia.ciclogerenciamento.GerenciadorComunicacao;
import rennevia.ciclogerenciamento.GerenciadorDePooling;
import rennevia.ciclogerenciamento.GerenciadorDePoolingSNMP;
import rennevia.constante.CCicloGerenciamento;
import rennevia.dominio.PesquisaSNMP;
import rennevia.singleton.Debug;
import rennevia.singleton.ParametrosGerais;
import rennevia.snmp.SNMPDiscoverNetwork;
import rennevia.supsdown.SupsdownSocketServer;
import rennevia.util.Funcoes;

import java.util.List;

public class Requisicao {

    /**
     * Starts empty and stays empty when an action sets no text or fails before assigning one, so
     * the client then receives an empty reply.
     */
    private String resposta;
    private TipoSolicitacao tipoSolicitacao;
    private List<Object> parametros;
    private boolean emExecucao;

    public Requisicao() {
        resposta = "";
    }

    public List<Object> getParametros() {
        return parametros;
    }

    public void setParametros(List<Object> parametros) {
        this.parametros = parametros;
    }

    public boolean isEmExecucao() {
        return emExecucao;
    }

    public void setEmExecucao(boolean emExecucao) {
        this.emExecucao = emExecucao;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    //Realiza solicitação realizada pelo cliente
    @SuppressWarnings("unchecked")
    public void RealizarSolicitacao() {
        // Every exception is logged and not rethrown, including a first element that is not a
        // TipoSolicitacao (ClassCastException) or is null (NullPointerException in the switch), so
        // the caller always goes on to send whatever resposta holds.
        try {
            //Obtem o primeiro parâmetro e faz o switch com o enum
            tipoSolicitacao = (TipoSolicitacao) parametros.get(0);
            switch (tipoSolicitacao) {
                case AtualizarParametro:
                    // The reload runs before the fixed reply is set, so a failure in it leaves
                    // resposta empty.
                    ParametrosGerais.Recarregar(); //Faz a recarga dos parâmetros
                    resposta = "Parâmetros atualizados";
                    Debug.getInstance().GravarLog(resposta);
                    break;

                case DesligarSaidaNoBreak:
                    GerenciadorDePooling.getInstance().realizarTarefa(CCicloGerenciamento.desligarSaidaNoBreak);
                    // The reply is read after realizarTarefa returns, so it reflects whatever that
                    // call left in the pooling manager.
                    resposta = GerenciadorDePooling.getInstance().getRespostaRequisicao();
                    Debug.getInstance().GravarLog(resposta);
                    break;

                case LigarSaidaNoBreak:
                    GerenciadorDePooling.getInstance().realizarTarefa(CCicloGerenciamento.ligarSaidaNoBreak);
                    resposta = GerenciadorDePooling.getInstance().getRespostaRequisicao();
                    Debug.getInstance().GravarLog(resposta);
                    break;

                case AtualizarShutDown:
                    // The confirmation is set before the restart, so it is returned even if
                    // ReInitServidor throws; that failure is only printed and the timing task is
                    // still queued.
                    resposta = "Parâmetros de ShutDown atualizados.";
                    
                    try {
                        SupsdownSocketServer.getInstance().ReInitServidor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    System.out.println("rennevia.socket.Requisicao.RealizarSolicitacao()");
                    
                    GerenciadorDePooling.getInstance().adicionarTarefa(CCicloGerenciamento.configurarTempoDesligamento);
                    Debug.getInstance().GravarLog(resposta);
                    break;

                case VerificarShutDownSinalizado:
                    resposta = GerenciadorDePooling.getInstance().verificarShutDownSinalizado();
                    break;

                case CancelarShutDown:
                    resposta = GerenciadorDePooling.getInstance().cancelarShutDownSinalizado();
                    break;

                // Same sequence as AtualizarShutDown, but the task is queued on the SNMP pooling
                // manager.
                case AtualizarShutDownSNMP:
                    resposta = "Parâmetros de ShutDown atualizados.";
                    try {
                        SupsdownSocketServer.getInstance().ReInitServidor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    GerenciadorDePoolingSNMP.getInstance().adicionarTarefa(CCicloGerenciamento.configurarTempoDesligamento);
                    Debug.getInstance().GravarLog(resposta);
                    break;

                case VerificarShutDownSinalizadoSNMP:
                    resposta = GerenciadorDePoolingSNMP.getInstance().verificarShutDownSinalizado();
                    break;

                case CancelarShutDownSNMP:
                    resposta = GerenciadorDePoolingSNMP.getInstance().cancelarShutDownSinalizado();
                    break;

                //Recarrega as configurações da comunicação serial
                case RecarregarConfiguracoesComSerial:
                    resposta = GerenciadorDePooling.getInstance().recarregarConfiguracoesSerial();
                    break;
                //Recarrega as configurações do agente SNMP
                case RecarregarConfiguracoesAgenteSNMP:
                    resposta = GerenciadorDePoolingSNMP.getInstance().RecarregarConfiguracoesAgente();
                    break;

                //Habilita o gerenciamento e dados RS232
                case HabilitarGerenciamentoRS232:
                    // OK is set only after this call returns; an exception from it leaves resposta
                    // empty.
                    GerenciadorComunicacao.getInstance().SetGerenciamentoSerial();
                    resposta = "OK";
                    break;
                //Habilita o gerenciamento e dados via SNMP
                case HabilitarGerenciamentoSNMP:
                    GerenciadorComunicacao.getInstance().SetGerenciamentoSNMP();
                    resposta = "OK";
                    break;
                // No reply text is set here, so the client receives an empty string.
                case PortaRecepcaoTrapAlterada:
                    GerenciadorComunicacao.getInstance().AlterarReceptorTrap();
                    break;

                // Accepted but does nothing; the reply stays empty.
                case PortaSupsDownAlterada:
                    break;

                //Executa o teste de desligamento de um cliente SupsDown
                case ExecutaTesteShutdownClienteSupsDown:
                    // The host comes from the second element; since ClienteSocket appends the end
                    // marker, a request [tipo, host, "<FIM>"] yields host here.
                    String host = (String) parametros.get(1);
                    SupsdownSocketServer.getInstance().desligarCliente(host);
                    resposta = "OK";
                    break;

                case RealizarBuscaSNMP:
                    // The cast is unchecked, so the element types are not verified here; the
                    // discovery flag is set before the search runs.
                    List<PesquisaSNMP> listaPesquisa = (List<PesquisaSNMP>) parametros.get(1);
                    SNMPDiscoverNetwork.getInstance().setDiscoverStarted();
                    SNMPDiscoverNetwork.getInstance().SearchAdditionalRange(listaPesquisa);
                    resposta = "OK";
                    break;

                default:
                    // Reached only by a constant with no case above; the log includes the value
                    // received.
                    resposta = "Solicitação inexistente.";
                    Debug.getInstance().GravarLog(resposta + " " + parametros.get(0));
                    break;
            }
        } catch (Exception ex) {
            Debug.getInstance().GravarLog("Erro ao realizar a solicitação", Funcoes.tratarExcessao(ex));
        }
    }
}
