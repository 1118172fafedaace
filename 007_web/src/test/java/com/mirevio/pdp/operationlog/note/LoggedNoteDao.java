/*
 * DAO for LoggedNote rows; declares nothing beyond BaseDao.
 */
package com.mirevio.pdp.operationlog.note;

import com.mirevio.pdp.core.BaseDao;

public interface LoggedNoteDao extends BaseDao<LoggedNote> {
}
