/*
 * Work items placed on ThreadPrincipal's queue; its executarCaixa acts on four of them and ignores
 * the others.
 */
package rennevia.principal;

public enum Tasks
{
	GerenciarEquipamento,
	RecarregarConfiguracoesSNMP,
	PostSupervisao,
	DeleteSupervisao,
	GerenciarFaltasEnergiaRennevia,
	DeleteFaltasEnergiaRennevia,
	GerenciarEventosRennevia,
	DeleteEventosRennevia,
	GerenciarEquipamentosAlarmados,
	EscanearRede,
	VerificarInternet
}
