package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.Equipamento;
import rennevia.dominio.IdentidadeEquipamento;
import rennevia.singleton.Debug;

import java.util.Collection;
import java.util.List;

public class EquipamentoDAO extends AbstractDao<Equipamento> {
    
    /**
     * Verifica se o equipamento ja esta cadastro
     * Se não estiver ele sera incluid, se estiver e caso haja mais de um, todos serão desligados até ser encontrado o gerenciado
     *
     * @param identEquip Objeto do equipamento sendo carregado
     * @return Retorna o objeto de equipamento cadastrado
     */
    public Equipamento VerificaEquipamentoGerenciado(IdentidadeEquipamento identEquip) {        
        
        Collection<Equipamento> lista = ConsultarTodos(Equipamento.class);
        // An equipment is identified by Versao, Descricao and NumeroSerie together. A change in
        // any of the three makes it count as a new equipment.
        Equipamento busca = Coollection.from(lista).where("Versao", Coollection.eq(identEquip.getVersao())).and("Descricao", Coollection.eq(identEquip.getNome())).and("NumeroSerie", Coollection.eq(identEquip.getNumeroSerie())).first();

        // Caso não seja encontrado o equipamento na lista, e inserido
        if (busca == null) {
            // Inserir returns -1 when the save fails; the stored equipment then stay as they are.
            int novoEquipamento = Inserir(identEquip);

            //Realiza a troca do equipamento ja inserido
            // Se houver mais de um, os demais serao desativados
            if (lista.size() > 0 && novoEquipamento != -1) {
                DesativarEquipamento(lista, novoEquipamento);
            }

            return Consultar(Equipamento.class, novoEquipamento);
        } else {
            // Desliga os demais caso haja mais de um
            DesativarEquipamento(lista, busca.getIdEquipamento());
            return busca;
        }
    }
    
    /**
     * Verifica se o equipamento ja esta cadastro
     * Se não estiver ele sera incluid, se estiver e caso haja mais de um, todos serão desligados até ser encontrado o gerenciado
     *
     * @param ups Objeto do equipamento sendo carregado
     * @return Retorna o objeto de equipamento cadastrado
     */
    public Equipamento VerificaEquipamentoGerenciado(Equipamento ups) {        
        
        Collection<Equipamento> lista = ConsultarTodos(Equipamento.class);
        Equipamento busca = Coollection.from(lista).where("Versao", Coollection.eq(ups.getVersao())).and("Descricao", Coollection.eq(ups.getDescricao())).and("NumeroSerie", Coollection.eq(ups.getNumeroSerie())).first();

        // Caso não seja encontrado o equipamento na lista, e inserido
        if (busca == null) {
            int novoEquipamento = Inserir(ups);

            //Realiza a troca do equipamento ja inserido
            // Se houver mais de um, os demais serao desativados
            if (lista.size() > 0 && novoEquipamento != -1) {
                DesativarEquipamento(lista, novoEquipamento);
            }

            return Consultar(Equipamento.class, novoEquipamento);
        } else {
            // Desliga os demais caso haja mais de um
            DesativarEquipamento(lista, busca.getIdEquipamento());
            return busca;
        }
    }

    /**
     * Desativa todos os equipamentos. Este método é util para resetar o aplicativo pois qualquer outro equipamento jamais será verificado,
     * deixando assim o aplicativo livre para um novo equipamento através da configuração do mesmo.
     */
    public void DesativarTodosEquipamentos() {
        Collection<Equipamento> lista = ConsultarTodos(Equipamento.class);
        // -1 as the active id leaves no stored row on, so every equipment gets Ativo "N" and the
        // next verification starts fresh.
        DesativarEquipamento(lista, -1);
    }
    
    /**
     * Verifica qual é o equipamento gerenciado.
     * @return Equipamento gerenciado.
     */
    public Equipamento BuscarEquipamentoAtivo(){
                
        Collection<Equipamento> lista = ConsultarTodos(Equipamento.class);
        // Gives an empty Equipamento instead of null when none is active, so callers can read it
        // without a null check; its fields are unset.
        Equipamento equipamento = Coollection.from(lista).where("Ativo", Coollection.eq("S")).first();
        equipamento = (equipamento == null) ? new Equipamento() : equipamento;
        return equipamento;
    }

    /**
     * Desligar todos os equipamentos deixando apenas o equipamento ativo da aplicacao
     *
     * @param lista Lista de equipamentos
     * @param idAtivo Id do equipamento ativo no sistema
     */
    private void DesativarEquipamento(Collection<Equipamento> lista, int idAtivo) {
        // One save per equipment; the flag is rewritten even when it is already correct.
        for (Equipamento equipamento : lista) {
            if (equipamento.getIdEquipamento() != idAtivo) {
                equipamento.setAtivo("N");
            } else {
                equipamento.setAtivo("S");
            }
            SalvarAtualizar(equipamento);
        }
    }

    /**
     * Insere novo equipamento na tabela
     *
     * @param obj Objeto com a identidade do equipamento referente ao equipamento a ser inserido
     * @return Id do novo equipamento inserido
     */
    private int Inserir(IdentidadeEquipamento obj) {
        // -1 is returned if the save fails. The id is read only after SalvarAtualizar has stored
        // the entity.
        int retorno = -1;
        Equipamento novo = new Equipamento();
        novo.setAtivo("S");
        novo.setDescricao(obj.getNome());
        novo.setNumeroSerie(obj.getNumeroSerie());
        novo.setPotenciaNominal(obj.getPotenciaNominal());
        novo.setVersao(obj.getVersao());
        novo.setModelo(obj.getModelo());
        novo.setPotenciaNominalVA(obj.getPotenciaNominalVA());
        novo.setPotenciaNominalW(obj.getPotenciaNominalW());
        novo.setNumeroFases(obj.getNumeroFases());
        novo.setHardware(obj.getHardware());

        try {
            if (SalvarAtualizar(novo)) {
                retorno = novo.getIdEquipamento();
            }
        } catch (Exception e) {
            Roolback();
            Debug.getInstance().GravarLog("Erro ao inserir novo equipamento. Descricao =  " + novo.getDescricao() + ". ", e);
        }

        return retorno;
    }
    
    /**
     * Insere novo equipamento na tabela
     *
     * @param obj Objeto com os dados do equipamento a ser inserido
     * @return Id do novo equipamento inserido
     */
    private int Inserir(Equipamento obj) {
        // Only identity and rating fields are copied into a fresh entity, so the caller's object
        // itself is never saved.
        int retorno = -1;
        Equipamento novo = new Equipamento();
        novo.setAtivo("S");
        novo.setDescricao(obj.getDescricao());
        novo.setNumeroSerie(obj.getNumeroSerie());
        novo.setPotenciaNominal(obj.getPotenciaNominal());
        novo.setVersao(obj.getVersao());
        novo.setModelo(obj.getModelo());
        novo.setNumeroFases(obj.getNumeroFases());
        novo.setPotenciaNominalVA(obj.getPotenciaNominalVA());
        novo.setPotenciaNominalW(obj.getPotenciaNominalW());
        novo.setHardware(obj.getHardware());

        try {
            if (SalvarAtualizar(novo)) {
                retorno = novo.getIdEquipamento();
            }
        } catch (Exception e) {
            Roolback();
            Debug.getInstance().GravarLog("Erro ao inserir novo equipamento. Descricao =  " + novo.getDescricao() + ". ", e);
        }

        return retorno;
    }

    /**
     * Realiza a busca de um equipamento através de seu codigo (id)
     * @param id Codigo (id) do equipamento a ser procurado
     * @return Equipamento encontrado, se não encontrar, sera nulo
     */
    public static Equipamento BuscarEquipamentoPorId(int id){
                    
            // Busca o registro pelo id
            try {
                // Static, so it uses the shared query of AbstractDao. An error prints the stack
                // trace and returns null, the same as no match.
                qry = unidadeTrabalho.createQuery("from Equipamento WHERE IdEquipamento = :id");
                qry.setParameter("id", id);
                List<Equipamento> lista = qry.getResultList();
                return Coollection.from(lista).first();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }                        
    }
}
