/*
 * Base for entities that record change history: iniciarHistorico captures a text snapshot before a
 * change, and finalizarHistorico captures another afterwards and saves both as a
 * HistoricoAlteracoes row when they differ. Subclasses define the snapshot by assigning historico
 * in comporHistorico.
 */
package rennevia.db;

import rennevia.constante.TipoAcao;
import rennevia.dao.HistoricoAlteracoesDAO;
import rennevia.dominio.HistoricoAlteracoes;
import rennevia.singleton.Debug;
import rennevia.util.Funcoes;

import java.util.Date;

public abstract class ClasseBase {

    private HistoricoAlteracoes historicoAlteracoes;
    protected String historico = new String();

    /**
     * Must assign historico; the fields it includes decide which changes get recorded.
     */
    protected abstract void comporHistorico();

    public void iniciarHistorico(TipoAcao tipoAcao) {
        historico = "";
        // An inclusion has no prior state, so the previous snapshot stays empty.
        if (tipoAcao != TipoAcao.Inclusao) {
            comporHistorico();
        }
        historicoAlteracoes = new HistoricoAlteracoes();
        historicoAlteracoes.setTipoAcao(tipoAcao);
        historicoAlteracoes.setEntidade(this.getClass().getSimpleName());
        historicoAlteracoes.setAnterior(historico);
    }

    /**
     * Must follow iniciarHistorico on the same object, since it reads the historicoAlteracoes
     * created there; a deletion leaves the new snapshot empty.
     */
    public void finalizarHistorico() {
        historico = "";
        if (historicoAlteracoes.getTipoAcao() != TipoAcao.Exclusao) {
            comporHistorico();
        }
        historicoAlteracoes.setNovo(historico);
        historicoAlteracoes.setDataHora(new Date());

        gravarHistorico();
    }

    protected void gravarHistorico() {
        try {
            // Identical snapshots, such as 7;N before and after, skip the save.
            if(!(historicoAlteracoes.getAnterior().equals(historicoAlteracoes.getNovo()))){
                if(!(new HistoricoAlteracoesDAO().SalvarAtualizar(historicoAlteracoes))){
                    Debug.getInstance().GravarLog("Não foi possível gravar histórico de alterações.");
                }
            }            

        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao gravar histórico de alterações",
                    Funcoes.tratarExcessao(e));
        }
    }
}
