/*
 * Answers whether particular alarms are currently active, by looking up the alarm definition
 * through AlarmeDAO and then searching AlarmeAtivo rows by alarm id and, where given, by equipment
 * id. The static boolean helpers create their own DAO instances and turn any exception, including
 * a missing alarm definition, into a logged false result. The query methods each write the
 * inherited qry field before running, so that field is shared with every other user of it, and
 * they return only the first match of their result except obterAlarmesAtivos.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.Alarme;
import rennevia.dominio.AlarmeAtivo;
import rennevia.singleton.Debug;

import java.util.Collection;
import java.util.List;

public class AlarmeAtivoDAO extends AbstractDao<AlarmeAtivo> {

    /**
     * Returns true only when the alarm registered under hex code "-1" has an active row for this
     * equipment; if that alarm is not registered, getIdAlarme is called on null, the catch logs
     * the exception and the method returns false.
     */
    public static boolean possuiAlarmeFalhaComunicacao(int idEquipamento) {
        try {

            AlarmeDAO daoAlarme = new AlarmeDAO();
            Alarme alarme = daoAlarme.ConsultarPorCodigoHexa("-1");

            AlarmeAtivoDAO daoAlarmeAtivo = new AlarmeAtivoDAO();
            AlarmeAtivo ativo = daoAlarmeAtivo.ConsultarPorAlarme(alarme.getIdAlarme(), idEquipamento);

            if (ativo != null) {
                return true;
            }
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao verificar falha de comunicação.", e);
        }
        return false;
    }

    /**
     * Same check as the equipment overload but over every equipment, since ConsultarPorIdAlarme
     * filters by alarm id only.
     */
    public static boolean possuiAlarmeFalhaComunicacao() {
        try {

            AlarmeDAO daoAlarme = new AlarmeDAO();
            Alarme alarme = daoAlarme.ConsultarPorCodigoHexa("-1");

            AlarmeAtivoDAO daoAlarmeAtivo = new AlarmeAtivoDAO();
            AlarmeAtivo ativo = daoAlarmeAtivo.ConsultarPorIdAlarme(alarme.getIdAlarme());

            if (ativo != null) {
                return true;
            }
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao verificar falha de comunicação.", e);
        }
        return false;
    }

    /**
     * Finds the alarm by the metadado "MTD_FALTA_ENERGIA" instead of by hex code, then checks it
     * for the given equipment.
     */
    public static boolean possuiAlarmeFaltaEnergia(int idEquipamento) {

        try {

            AlarmeDAO daoAlarme = new AlarmeDAO();
            Alarme alarme = daoAlarme.ConsultarPorMetadado("MTD_FALTA_ENERGIA");

            AlarmeAtivoDAO daoAlarmeAtivo = new AlarmeAtivoDAO();
            AlarmeAtivo ativo = daoAlarmeAtivo.ConsultarPorAlarme(alarme.getIdAlarme(), idEquipamento);

            if (ativo != null) {
                return true;
            }
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao verificar falha de comunicação.", e);
        }
        return false;
    }

    /**
     * Verifica se existe alarme de nobreak com saida desligada. 
     * @return true se o alarme estiver ativo
     */
    public static boolean possuiAlarmeSaidaNobreakDesligada(){

        try{
            
            AlarmeAtivoDAO dao = new AlarmeAtivoDAO();
            // Uses the fixed alarm id 34 directly, with no lookup through AlarmeDAO, and matches
            // rows of any equipment.
            AlarmeAtivo ativo = dao.ConsultarPorIdAlarme(34);
            
            if(ativo != null){
                return true;
            }
            
        }catch(Exception e){
            Debug.getInstance().GravarLog("Erro ao  verificar alarme nobreak saída desligada.");
        }
        return false;
    }
    
    /**
     * Consulta registro de controle do alarme no banco de dados
     * @param idAlarme ID do alarme
     * @return Objecto com o registro consultado
     */
    public AlarmeAtivo ConsultarPorIdAlarme(int idAlarme) {
        // Matches rows of any equipment; when several exist, only the first row the query returns
        // is used.
        qry = unidadeTrabalho.createQuery("from AlarmeAtivo where Alarme_idAlarme = " + idAlarme);
        Collection<AlarmeAtivo> lista = qry.getResultList();
        return Coollection.from(lista).first();
    }

    public AlarmeAtivo ConsultarPorAlarme(int idAlarme, int idEquipamento) {
        qry = unidadeTrabalho.createQuery("from AlarmeAtivo where Alarme_idAlarme = :idAlarme and Equipamento_idEquipamento = :idEquipamento");
        qry.setParameter("idAlarme", idAlarme);
        qry.setParameter("idEquipamento", idEquipamento);
        Collection<AlarmeAtivo> lista = qry.getResultList();
        return Coollection.from(lista).first();
    }

    /**
     * @return Retorna todos os alarmes ativos cadastrados no equipamento
     */
    public static List<AlarmeAtivo> obterAlarmesAtivos(int idEquipamento) {
        // Being static, this runs on the shared unidadeTrabalho and qry without a DAO instance,
        // and all() keeps every matched row instead of only the first.
        qry = unidadeTrabalho.createQuery("from AlarmeAtivo where Equipamento_idEquipamento = :idEquipamento");
        qry.setParameter("idEquipamento", idEquipamento);
        List<AlarmeAtivo> lista = qry.getResultList();
        return Coollection.from(lista).all();
    }

}
