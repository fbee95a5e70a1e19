package rennevia.socket;

/**
 * Define os tipos de solicitações que podem ser feitas ao gerente.
 *
 * Contém todos os serviços existentes para comunicação com o cliente, relacionado com flags de
 * solicitação.
 */
public enum TipoSolicitacao {
    LigarSaidaNoBreak,
    DesligarSaidaNoBreak,
    AtualizarParametro,
    AtualizarShutDown,
    VerificarShutDownSinalizado,
    CancelarShutDown,
    AtualizarShutDownSNMP,
    VerificarShutDownSinalizadoSNMP,
    CancelarShutDownSNMP,
    RecarregarConfiguracoesComSerial,
    HabilitarGerenciamentoRS232,
    HabilitarGerenciamentoSNMP,
    RecarregarConfiguracoesAgenteSNMP,
    PortaRecepcaoTrapAlterada,
    PortaSupsDownAlterada,
    ExecutaTesteShutdownClienteSupsDown,
    RealizarBuscaSNMP
}
