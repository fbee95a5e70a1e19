/*
 * Exposes the inherited AbstractDao operations for Shutdown entities, adding no queries.
 */
package rennevia.dao;

import rennevia.db.AbstractDao;
import rennevia.dominio.Shutdown;

public class ShutdownDAO extends AbstractDao<Shutdown> {
    public ShutdownDAO() { }
}
