package rennevia.db;

import java.util.List;

/**
 * CRUD contract keyed by an int identifier.
 */
public interface InterfaceDB<T> {

    /**
     * Insere um novo objeto no banco
     * 
     * @param objeto tipo de objeto que deseja inserir
     * @return identificador do objeto
     */
    public int Inserir(T objeto);

    /**
     * Atualiza um objeto no banco
     * 
     * @param objeto tipo de objeto que deseja atualizar
     * @return true se atualizado com sucesso; false se erro ao atualizar
     */
    public boolean Atualizar(T objeto);

    /**
     * Exclui um objeto no banco
     * 
     * @param identificador identificador do objeto que deseja excluir
     * @return true se excluido com sucesso; false se erro ao excluir
     */
    public boolean Excluir(int identificador);

    /**
     * Removes by instance rather than by identifier; the return value has the same meaning as in
     * Excluir(int).
     */
    public boolean Excluir(T objeto);

    /**
     * Recupera um objeto no banco
     * 
     * @param identificador identificador do objeto no banco
     * @return objeto recuperado
     */
    public T Consultar(int identificador);

    /**
     * Recupera todos os objetos do banco
     * 
     * @return um vetor de objetos
     */
    public List<T> ConsultarTodos();


}
