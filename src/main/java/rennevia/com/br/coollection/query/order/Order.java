package rennevia.com.br.coollection.query.order;

/**
 * Sentido da ordenação usado por Coollection.orderBy.
 */
public enum Order {
    ASC, DESC
}
