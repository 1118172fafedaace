package com.mirevio.pdp.admin.license.exception;

/**
 * A licence check refused. Unchecked: the realm and UserBiz.save call the checks without declaring
 * it.
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
