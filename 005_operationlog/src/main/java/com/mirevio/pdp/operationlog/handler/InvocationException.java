/*
 * A Throwable that carries another Throwable in its own source field rather than as its standard
 * cause.
 */
package com.mirevio.pdp.operationlog.handler;

public class InvocationException extends Throwable {

	private static final long serialVersionUID = 6907364300234213937L;

	private Throwable source;

	public Throwable getSource() {
		return source;
	}

	public InvocationException(Throwable source) {
		this.source = source;
	}

}
