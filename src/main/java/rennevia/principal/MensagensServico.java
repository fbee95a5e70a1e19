/*
 * Outcome codes that ThreadPrincipal's RegistrarApp and ForceSanNetwork return to callers in place
 * of exceptions or text.
 */
package rennevia.principal;

public enum MensagensServico 
{
	FalhaAoAtivarAplicacao,
	AplicacaoJaFoiRegistrada,
	AplicacaoRegistradaComSucesso,
	CpfCnpjInvalido,
	NumeroSerieInvalido,
	ChaveAtivacaoInvalida,
	FalhaAoRecuperarDadosDoServidor,
	ScanerRealizadoComSucesso,
	AplicacaoNaoFoiRegistrada,
	ConfiguracoesAlteradasComSucesso
}
