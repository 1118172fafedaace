/*
 * DAO for QuietNote rows; writes through it log nothing.
 */
package com.mirevio.pdp.operationlog.note;

import com.mirevio.pdp.core.BaseDao;

public interface QuietNoteDao extends BaseDao<QuietNote> {
}
