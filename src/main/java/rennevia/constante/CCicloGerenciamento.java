/*
 * Names each step of the equipment management cycle: polling, switching the output, collection
 * runs and handling of received traps.
 */
package rennevia.constante;

public enum CCicloGerenciamento {
    aguardaConexao,
    gerenciarEquipamento,
    desligarSaidaNoBreak,
    ligarSaidaNoBreak,
    configurarTempoDesligamento,    
    coletarEventos,
    coletarFaltas,
    coletarAlarmes,
    TrapAlarmeRecebida,
    TrapConfirmacaoRecebida,
    TrapGerenciamentoRecebida,
    TrapFaltaEnergiaRecebida,
    TrapFaltaEnergiaRemovido,
    gerenciarFaltaEnergia,
    atualizarAgenteSNMP;
}
