package rennevia.ciclogerenciamento;

import rennevia.constante.TipoComunicacao;
import rennevia.dao.ParametrosDAO;
import rennevia.dominio.Parametros;
import rennevia.singleton.Debug;

/**
 * Classe responsável por gerenciar a comunicação da solução com o No-Break.
 * Possui regras para acessar a comunicação SERIAL e SNMP.
 */
public class GerenciadorComunicacao {

    private final boolean DEBUG = false;
    private ParametrosDAO paramDao = new ParametrosDAO();
    private Parametros paramComunicacao = paramDao.GetParametro("ModoComunicacaoMonitoramento");

    public static GerenciadorComunicacao getInstance() {
        return PoolingHolder.INSTANCE;
    }

    private static class PoolingHolder {

        private static final GerenciadorComunicacao INSTANCE = new GerenciadorComunicacao();
    }

    /**
     * Inicia o gerenciamento selecionado pelo usuário.
     */
    public void iniciarComunicacao() {

        Debug.getInstance().GravarLog("Iniciando o gerenciador de comunicação");

        paramComunicacao = paramDao.GetParametro("ModoComunicacaoMonitoramento");

        TipoComunicacao tipoCom = TipoComunicacao.valueOf(paramComunicacao.getValor());
        switch (tipoCom) {
            case RS232:
                Debug.getInstance().GravarLog("Comunicação configurada [ RS232 ].");
                this.SetGerenciamentoSerial();
                break;
            case SNMP:
                Debug.getInstance().GravarLog("Comunicação configurada [ SNMP ].");
                this.SetGerenciamentoSNMP();
                break;
            default:
                Debug.getInstance().GravarLog("Nenhum tipo de comunicação [RS232 | SNMP] configurada.");
                break;
        }

    }

    /**
     * Para o gerenciamento solicitado pelo usuário.
     */
    public void pararComunicacao() {
        try {
            Debug.getInstance().GravarLog("Parando o gerenciador de comunicação.");

            GerenciadorDePooling.getInstance().pararGerenciamento();
            GerenciadorDePoolingSNMP.getInstance().pararGerenciamento();
            AguardaTrap.GetInstance().pararGerenciamento();
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao parar o gerenciador de comunicação.", e);
        }
    }

    /**
     * Seleciona o gerenciamento SNMP e para o gerenciamento SERIAL.
     */
    public void SetGerenciamentoSNMP() {
        try {
            //Para o pooling serial
            GerenciadorDePooling.getInstance().pararGerenciamento();
            Thread.sleep(1000);
            //Inicia o pooling snmp e trap
            GerenciadorDePoolingSNMP.getInstance().iniciarGerenciamento();
            AguardaTrap.GetInstance().IniciarEstuta("0.0.0.0");
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao selecionar a comunicação SNMP.", e);
        }
    }

    /**
     * Seleciona o gerenciamento SERIAL e para o gerenciamento SNMP.
     */
    public void SetGerenciamentoSerial() {
        try {
            //Para o pooling SNMP e AguardaTrap
            GerenciadorDePoolingSNMP.getInstance().pararGerenciamento();
            AguardaTrap.GetInstance().pararGerenciamento();
            //inicia o pooling serial
            GerenciadorDePooling.getInstance().iniciarGerenciamento();
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao selecionar a comunicação RS232.", e);
        }
    }

    /**
     * Reinicia a recepção de traps do modo SNMP.
     */
    public void AlterarReceptorTrap() {
        try {
            AguardaTrap.GetInstance().pararGerenciamento();
            Thread.sleep(2000);
            AguardaTrap.GetInstance().IniciarEstuta("0.0.0.0");
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao alterar porta recepção de Traps. ", e);
        }
    }

}
