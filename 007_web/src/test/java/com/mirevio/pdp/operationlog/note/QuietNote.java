package com.mirevio.pdp.operationlog.note;

import com.mirevio.pdp.core.metadata.NotLogged;

/**
 * Unlogged test model of table QuietNote (created by OperationLogTest).
 */
@NotLogged
public class QuietNote extends LoggedNote {

    private static final long serialVersionUID = 1L;
}
