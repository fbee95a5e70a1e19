/*
 * Exposes the inherited AbstractDao operations for Serial entities, adding no queries.
 */
package rennevia.dao;

import rennevia.db.AbstractDao;
import rennevia.dominio.Serial;

public class SerialDAO extends AbstractDao<Serial> {
    public SerialDAO() {
    }
}
