package rennevia.parse;

import rennevia.singleton.Debug;
import rennevia.singleton.Rs232;

/*
 Opção de desligar -R.
 Comando para consultar: CONFIGURADESLIGAR
 */
public class ConfigurarDesligarParse {

    private Rs232 serialCom;
    private String dadosEntrada;
    private String resultado;
    int indice1, indice2;
    // controla entrada de dados
    int consulta;
    // tempo de desligamento do No-break
    int tempoDesligamentoEquipamento;
    // armazena o novo tempo de desligamento para setar no no-break
    int novoTempoDesligamento = -1;

    public ConfigurarDesligarParse() {
        this.consulta = 0;
        this.tempoDesligamentoEquipamento = 0;
    }

    /**
     * Retorna o tempo de desligamento do No-break em segundos.
     */
    public static int obterIntervaloTempo(Rs232 serial) {

        ConfigurarDesligarParse configurar = new ConfigurarDesligarParse();
        configurar.serialCom = serial;
        configurar.executarParse();

        // This is 0 when any step gets no usable reply or the reply cannot be parsed.
        return configurar.tempoDesligamentoEquipamento;
    }

    /**
     * Configura o tempo de desligamento do No-break.
     */
    public static void gravarIntervaloTempo(Rs232 serial, int tempoDesligamento) {

        ConfigurarDesligarParse configurar = new ConfigurarDesligarParse();
        configurar.serialCom = serial;
        // The device is driven to the requested time plus 10 seconds, e.g. 120 is written as 130.
        // A request of -11 becomes the -1 sentinel and nothing is written.
        configurar.novoTempoDesligamento = tempoDesligamento + 10;
        configurar.executarParse();
    }

    /**
     * Executa o parse.
     */
    private void executarParse() {

        // The value of consulta selects the step: 0 menu, 1 close files, 2 read, 3 write, and
        // anything else sends SAIRMENU and sets 5 to end the loop. Each step sets consulta to 4
        // before sending, so an empty or unexpected reply falls straight through to SAIRMENU.
        while (consulta < 5) {

            switch (consulta) {
                case 0:
                    consultarMenuConfiguracao();
                    break;
                case 1:
                    consultarFecharArquivos();
                    break;
                case 2:
                    consultarIntervaloTempo();
                    break;
                case 3:
                    alterarIntervaloTempo();
                    break;
                default:
                    serialCom.ExecutarComando("SAIRMENU");
                    consulta = 5;
                    break;
            }
        }

    }

    /**
     * Obter o menu configurar do No-break.
     */
    private void consultarMenuConfiguracao() {
        // aumenta consulta para não consultar novamente 
        consulta = 4;
        // The dialog goes on only if the reply lists "FECHAR ARQUIVOS". Replies are upper-cased
        // before every check.
        String resposta = serialCom.ExecutarComando("MENUCONFIGURAR");
        if (resposta != null && !resposta.isEmpty()) {
            dadosEntrada = resposta.toUpperCase();
            if (dadosEntrada.contains("FECHAR ARQUIVOS")) {
                consulta = 1;
            }
        }
    }

    /**
     * Verificar o menu atual do No-break.
     */
    private void consultarFecharArquivos() {
        // aumenta consulta para não consultar novamente 
        consulta = 4;
        String resposta = serialCom.ExecutarComando("FECHARARQUIVOS");
        if (resposta != null && !resposta.isEmpty()) {
            dadosEntrada = resposta.toUpperCase();
            if (dadosEntrada.contains("DESLIGAR -R")) {
                consulta = 2;
            }
        }
    }

    /**
     * Ler o tempo de desligamento do No-break.
     */
    private void consultarIntervaloTempo() {
        // altera consulta para não consultar novamente caso não precise
        // configurar o tempo de desligamento
        consulta = (novoTempoDesligamento != -1) ? 3 : 4;
        // The -1 sentinel means the caller only reads, so the write step is skipped.
        String resposta = serialCom.ExecutarComando("CONFIGURADESLIGAR");
        if (resposta != null && !resposta.isEmpty()) {
            dadosEntrada = resposta.toUpperCase();
            getTempoDesligamentoEquipamento();
        }
    }

    /**
     * Configurar o tempo de desligamento do No-break.
     */
    private void alterarIntervaloTempo() {

        try {

            // aumenta o valor já pensando em que vai ser realizada só uma tentativa
            consulta = 4;
            int diferenca = 0;

            // Each pass sends one command and re-reads the time from its reply. The loop stops when
            // the parsed value equals the target, or when a reply carries no time.
            while (novoTempoDesligamento != tempoDesligamentoEquipamento) {

                // Commands depend on the difference: 60 or more gives AUMENTA, 0 to 59 gives
                // MAISUMSEGUNDO, -1 to -59 gives MENOSUMSEGUNDO, and -60 or less gives DIMINUI.
                // For example, current 30 and target 130 gives a difference of 100, so AUMENTA is
                // sent.
                diferenca = novoTempoDesligamento - tempoDesligamentoEquipamento;

                String comando = "DIMINUI";

                // aumenta em 1 minuto e 1 segundo ou mais
                if (diferenca >= 60) {
                    comando = "AUMENTA";
                } // aumenta 1 segundo
                else if (diferenca < 60 && diferenca >= 0) {
                    comando = "MAISUMSEGUNDO";
                } // diminui 1 segundo
                else if (diferenca < 0 && diferenca > -60) {
                    comando = "MENOSUMSEGUNDO";
                }

                String resposta = serialCom.ExecutarComando(comando);

                if (resposta != null && resposta.toUpperCase().contains("<< :")) {
                    dadosEntrada = resposta.toUpperCase();
                    getTempoDesligamentoEquipamento();
                } else {
                    // A reply without the time ends the writing; the caller then leaves the menu.
                    Debug.getInstance().GravarLog("Erro ao atualizar o tempo de desligamento do No-break: resposta sem o tempo.");
                    return;
                }
            }

            // This is reached only after the parsed value matches the target.
            Debug.getInstance().GravarLog("Tempo de desligamento atualizado no No-break com sucesso.");

        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao atualizar o tempo de desligamento do No-break.", e);
        }

    }

    /**
     * Realizar o parse e obter o tempo para desligar -r do No-break.
     */
    private void getTempoDesligamentoEquipamento() {
        try {
            // This takes the text between "<< :" and " SEGUNDOS", e.g. "<< : 120 SEGUNDOS" gives
            // 120. If either marker is missing or the text is not a number, the time is set to 0.
            indice1 = dadosEntrada.indexOf("<< :");
            indice2 = dadosEntrada.indexOf(" SEGUNDOS");
            resultado = dadosEntrada.substring(indice1 + 4, indice2).trim();
            tempoDesligamentoEquipamento = Integer.parseInt(resultado);
        } catch (Exception e) {
            tempoDesligamentoEquipamento = 0;
            Debug.getInstance().GravarLog("Erro ao ler Intervalo para Desligar -r", e);
        }
    }
}
