/*
 * Filters and sorts a private copy of a collection by reading fields by name through reflection.
 * Each call to where, and or orderBy changes the same list and returns the same instance, so calls
 * chain, and all() returns that live list.
 */
package rennevia.com.br.coollection;

import rennevia.com.br.coollection.query.order.Order;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Consulta em memória sobre uma coleção de entidades, filtrando e ordenando
 * pelos nomes dos campos das classes (ex.: "Metadado", "DataLog").
 */
public class Coollection<T> {

    private final List<T> itens;

    private Coollection(Collection<T> colecao) {
        // The input is copied, so filtering never changes the caller's collection. A null input
        // becomes an empty list, and every later call then just has nothing to work on.
        itens = (colecao == null) ? new ArrayList<T>() : new ArrayList<T>(colecao);
    }

    public static <T> Coollection<T> from(Collection<T> colecao) {
        return new Coollection<T>(colecao);
    }

    public static Predicate<Object> eq(Object valor) {
        // Objects.equals lets null match null and uses equals otherwise, so eq(10) does not match
        // a Long field holding 10L.
        return v -> Objects.equals(v, valor);
    }

    public Coollection<T> where(String campo, Predicate<Object> condicao) {
        // Items are removed in place. valor throws IllegalArgumentException if any item lacks the
        // field, but an empty list never looks a field up.
        itens.removeIf(item -> !condicao.test(valor(item, campo)));
        return this;
    }

    public Coollection<T> and(String campo, Predicate<Object> condicao) {
        // This is the same as where, so chained filters keep only the items that pass all of them.
        return where(campo, condicao);
    }

    public Coollection<T> orderBy(String campo) {
        return orderBy(campo, Order.ASC);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Coollection<T> orderBy(String campo, Order ordem) {
        Comparator<Comparable> comparador = (ordem == Order.DESC) ? Comparator.reverseOrder() : Comparator.naturalOrder();
        // Every field value must be Comparable, or the sort throws ClassCastException. nullsLast
        // wraps the chosen direction, so nulls end up last for both ASC and DESC.
        itens.sort(Comparator.comparing(item -> (Comparable) valor(item, campo), Comparator.nullsLast(comparador)));
        return this;
    }

    public T first() {
        // A null result can mean either an empty list or a null first item.
        return itens.isEmpty() ? null : itens.get(0);
    }

    public List<T> all() {
        return itens;
    }

    private static Object valor(Object item, String campo) {
        // The search stops at the first class in the chain that declares the name, so a subclass
        // field hides a superclass field with the same name.
        for (Class<?> classe = item.getClass(); classe != null; classe = classe.getSuperclass()) {
            try {
                Field field = classe.getDeclaredField(campo);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // procura na superclasse
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Campo inexistente: " + campo);
    }
}
